// Stand-in for Google Maps' MarkerOptions: no Play services here; the values of a marker to be added.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng posicion;
    BitmapDescriptor icono;
    String titulo;
    String snippet;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latlng) {
        posicion = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        icono = iconDescriptor;
        return this;
    }

    public MarkerOptions title(String title) {
        titulo = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
