/*
 * Supplies a random UUID that is made once, stored in preferences and then cached in memory, plus
 * a helper that returns a random integer as text.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

public class IdUnico {
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    /**
     * Synchronized so that two threads cannot both find no stored value and create different IDs.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the ID is on disk before it is returned.
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static String getRandom(){
        // Any int can come back, negatives included, for example -42.
        return "" + new Random().nextInt();
    }

}
