// Stand-in for Google Maps' CameraUpdate: no Play services here; a change of camera that the stand-in map applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng objetivo;
    private final CameraPosition posicion;

    CameraUpdate(LatLng objetivo, CameraPosition posicion) {
        this.objetivo = objetivo;
        this.posicion = posicion;
    }

    CameraPosition aplica(CameraPosition actual) {
        if (posicion != null) {
            return posicion;
        }
        return new CameraPosition.Builder().target(objetivo).zoom(actual.zoom)
                .bearing(actual.bearing).tilt(actual.tilt).build();
    }
}
