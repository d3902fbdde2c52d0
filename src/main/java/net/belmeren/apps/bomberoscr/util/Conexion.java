package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;

/**
 * Connectivity checks that signal "no connection" by throwing NoInternetConectionExceptio instead
 * of returning false.
 */
public class Conexion {

    private Context context;

    public Conexion(Context context){
        this.context = context;
    }

    /**
     * Leaves context unset, so only the static verificaConexion can be used with this instance.
     */
    public Conexion(){

    }

    // Exige que las dos primeras redes del sistema estén conectadas
    public static boolean verificaConexion(Context ctx) throws NoInternetConectionExceptio {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        // Only entries 0 and 1 of the array are read. It throws at the first one that is not
        // CONNECTED, so it returns true only when both are connected.
        for (int i = 0; i <2; i++) {
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                bConectado = true;
            } else {
                throw new NoInternetConectionExceptio("Problemas de conexión");
            }
        }
        return bConectado;
    }

    /**
     * Returns true or throws, never false. A network that is still connecting counts as online.
     */
    public boolean isOnline() throws NoInternetConectionExceptio {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        throw new NoInternetConectionExceptio("Problemas de conexión");
    }

}
