/*
 * Derives a device identifier by hashing the telephony device ID, the SIM serial and ANDROID_ID
 * into a UUID.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceId {


    private Context context;
    final private TelephonyManager tm ;

    public DeviceId(Context context){
        this.context = context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId(){
        final String tmDevice, tmSerial, androidId;

        // Prefixing with an empty string turns a null result into the text null, so hashCode below
        // always has a string to work on.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Only the three strings' hashes go in, so the same three inputs always give the same
        // UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

}
