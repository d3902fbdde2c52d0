/*
 * Broadcast receiver that shows a short toast naming the current active network type each time it
 * receives an intent, whatever the intent's action.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();


        // getActiveNetworkInfo returns null when there is no default network, and that case shows
        // the desconectado toast instead.
        if (activeNetwork != null) {
            Toast.makeText(context,
                    "Active Network Type : " +
                            activeNetwork.getTypeName(), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "desconectado", Toast.LENGTH_SHORT).show();
        }

    }
}
