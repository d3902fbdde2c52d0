/*
 * Turns an alert broadcast into the notification dialog activity, and resets a counter on the exit
 * broadcast.
 */
package net.belmeren.apps.bomberoscr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.belmeren.apps.bomberoscr.util.Constants;

public class showAlertResponseReceiver extends BroadcastReceiver {
    String incidentid;
    int intento=0;
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Only ACTION_ALERT and ACTION_EXIT are handled; any other action matches no case and does
        // nothing.
        switch (action) {

            case Constants.ACTION_ALERT: {
                String incidentId =intent.getStringExtra("incidentid");
                String title =intent.getStringExtra("title");
                String body =intent.getStringExtra("body");

                Intent intent2 = new Intent(context.getApplicationContext(), showAlertDialogNotification.class);
                intent2.putExtra("incidentid", incidentId);
                intent2.putExtra("title", title);
                intent2.putExtra("body", body);
                // NEW_TASK is needed because the Context passed to a receiver is not an Activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
            break;
            case Constants.ACTION_EXIT: {
                // Resets the counter held on this receiver instance.
                intento=0;
            }
            break;

        }
    }
}
