/*
 * Location listener that keeps the latest reported latitude and longitude as strings for callers
 * to read through its getters.
 */
package net.belmeren.apps.bomberoscr.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class MyCurrentLocationListener implements LocationListener {
    /**
     * Both stay null until onLocationChanged is first called.
     */
    private String latitud;
    private String longitud;

    @Override
    public void onLocationChanged(Location loc) {
        // Each coordinate is kept as the decimal text of its double value.
        latitud = "" + loc.getLatitude();
        longitud = "" + loc.getLongitude();

        Log.w("adasdasd", "" + latitud);
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    /**
     * Changes to the provider and its status are ignored.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


}
