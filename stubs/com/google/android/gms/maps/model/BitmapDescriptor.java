// Stand-in for Google Maps' BitmapDescriptor: no Play services here; it keeps the drawable resource id of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int idRecurso;

    BitmapDescriptor(int idRecurso) {
        this.idRecurso = idRecurso;
    }
}
