// Stand-in for Google Maps' Marker: no Play services here; a view with the marker's icon and title, which the stand-in map makes clickable.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class Marker {

    private final LatLng posicion;
    private final String titulo;
    private final String snippet;
    private final TextView vista;

    public Marker(Context context, MarkerOptions options) {
        posicion = options.posicion;
        titulo = options.titulo;
        snippet = options.snippet;
        vista = new TextView(context);
        vista.setText(titulo);
        if (options.icono != null) {
            vista.setCompoundDrawablesWithIntrinsicBounds(0, options.icono.idRecurso, 0, 0);
        }
    }

    public LatLng getPosition() {
        return posicion;
    }

    public String getTitle() {
        return titulo;
    }

    public String getSnippet() {
        return snippet;
    }

    public View getVista() {
        return vista;
    }
}
