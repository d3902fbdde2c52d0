// Stand-in for Google Maps' Polyline: no Play services here; a line kept in the stand-in map's list, not drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions opciones;
    private final List<Polyline> lineasDelMapa;

    public Polyline(PolylineOptions options, List<Polyline> lineasDelMapa) {
        opciones = options;
        this.lineasDelMapa = lineasDelMapa;
    }

    public List<LatLng> getPoints() {
        return opciones.puntos;
    }

    public void remove() {
        lineasDelMapa.remove(this);
    }
}
