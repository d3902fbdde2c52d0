/*
 * Checks network connectivity through ConnectivityManager and reports no connection by throwing
 * NoInternetConectionExceptio instead of returning false.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;

public class Conexion {

    /**
     * Only isOnline reads it; the no-argument constructor leaves it null, so isOnline needs an
     * instance built with a Context.
     */
    private Context context;

    public Conexion(Context context){
        this.context = context;
    }

    public Conexion(){

    }

    // Exige que alguna de las redes del sistema esté conectada
    public static boolean verificaConexion(Context ctx) throws NoInternetConectionExceptio {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        // Every entry is read; it throws only when none of them is CONNECTED.
        for (int i = 0; i < redes.length; i++) {
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                bConectado = true;
            }
        }
        if (!bConectado) {
            throw new NoInternetConectionExceptio("Problemas de conexión");
        }
        // Execution only reaches this line once a connected network was found, so the value
        // returned is always true.
        return bConectado;
    }

    /**
     * Looks only at the active network and counts a network that is still connecting as online;
     * with no active network, netInfo is null and the exception is thrown.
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
