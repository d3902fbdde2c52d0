// Stand-in for Google Maps' PolylineOptions: no Play services here; the points, width and colour of a line to be added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public final class PolylineOptions {

    final ArrayList<LatLng> puntos = new ArrayList<LatLng>();
    float ancho = 10;
    int color = 0xff000000;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng punto : points) {
            puntos.add(punto);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        ancho = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
