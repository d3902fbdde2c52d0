/*
 * Pops up an incident notification. It reads the incident id, title and body from the Intent,
 * saves them to default shared preferences under Constants keys, and shows them in a
 * NotificationDialogFragment over a transparent layout. The user cannot cancel the dialog, so
 * onFinish dismisses it and then leaves the activity.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.NotificationDialogFragment;

public class showAlertDialogNotification extends AppCompatActivity {
    NotificationDialogFragment dialogFragment;
    Context context;
    String  incidentid="";
    String  title="";
    String  body="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_transparent);

        context=getApplicationContext();
        Intent intent = getIntent();
        incidentid = intent.getStringExtra("incidentid");
        title = intent.getStringExtra("title");
        body = intent.getStringExtra("body");

        // apply() writes asynchronously, and the stored values outlive this activity.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constants.NOTIFICATION_ID, incidentid)
                .putString(Constants.NOTIFICATION_TITLE, title)
                .putString(Constants.NOTIFICATION_BODY, body).apply();
        showalert(incidentid,title,body);
    }

    /**
     * Passes the three values to the fragment as arguments under the same keys the Intent used.
     */
    public void showalert(String incidentId, String title, String body) {

        dialogFragment = new NotificationDialogFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        Bundle bundle = new Bundle();
        bundle.putString("incidentid", incidentId);
        bundle.putString("title", title);
        bundle.putString("body", body);

        dialogFragment.setArguments(bundle);
        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();

        Fragment prev2 = getSupportFragmentManager().findFragmentByTag("dialog");
        // Removing any fragment already tagged "dialog" in the same transaction keeps a single
        // dialog showing.
        if (prev2 != null) {
            ft2.remove(prev2);
        }
        ft2.addToBackStack(null);

        // With cancelling off, back presses and outside touches leave the dialog open.
        dialogFragment.setCancelable(false);

        dialogFragment.show(ft2, "dialog");
    }

    public void onFinish(View view){
        dialogFragment.dismiss();
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // finish() after super closes the activity even when super only pops the back stack entry
        // added in showalert.
        super.onBackPressed();
        finish();

    }
}
