// Stand-in for Google Maps' UiSettings: no Play services here; the setting is only kept.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControles = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControles = enabled;
    }
}
