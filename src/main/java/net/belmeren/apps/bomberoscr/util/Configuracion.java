/*
 * Reads and writes single string values by key, and getSettings opens the preferences again on
 * each call.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the private preferences file "HMPrefs".
 */
public class Configuracion {

    private final String SHARED_PREFS_FILE = "HMPrefs";
    private Context mContext;

    public Configuracion(Context context){
        mContext = context;
    }

    private SharedPreferences getSettings(){
        return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getConfigurationValue(String keyConfiguration){
        // Returns null when the key has never been set.
        return getSettings().getString(keyConfiguration, null);
    }

    public void setConfigurationValue(String keyConfiguration,String value){

        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(keyConfiguration, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made right after sees the new value.
        editor.apply();
    }


}
