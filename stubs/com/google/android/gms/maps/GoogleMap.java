// Stand-in for Google Maps' GoogleMap: no Play services here; markers and their info window are clickable views in the fragment's view.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn. Unlike Google's map, this class keeps the camera, map type and lines in plain
 * fields, adds each marker and the open info window as live views to the fragment's layout so
 * tests can click them, and offers getPolylines, which Google's GoogleMap lacks, so tests can read
 * the lines.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final ViewGroup vista;
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayList<Polyline> polilineas = new ArrayList<Polyline>();
    private CameraPosition camara = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private int tipoMapa = MAP_TYPE_NORMAL;
    private OnMarkerClickListener oyenteMarcador;
    private OnInfoWindowClickListener oyenteVentana;
    private InfoWindowAdapter adaptadorVentana;
    private View ventana;

    GoogleMap(ViewGroup vista) {
        this.vista = vista;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marcador = new Marker(vista.getContext(), options);
        marcador.getVista().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsaMarcador(marcador);
            }
        });
        vista.addView(marcador.getVista());
        return marcador;
    }

    // A listener that answers true takes over the click; otherwise the camera centers on the marker
    // and its info window opens.
    private void pulsaMarcador(Marker marcador) {
        if (oyenteMarcador != null && oyenteMarcador.onMarkerClick(marcador)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marcador.getPosition()));
        muestraVentana(marcador);
    }

    private void muestraVentana(final Marker marcador) {
        View nueva = null;
        if (adaptadorVentana != null) {
            nueva = adaptadorVentana.getInfoWindow(marcador);
            if (nueva == null) {
                nueva = adaptadorVentana.getInfoContents(marcador);
            }
        }
        if (nueva == null && marcador.getTitle() != null) {
            TextView texto = new TextView(vista.getContext());
            texto.setText(marcador.getSnippet() == null ? marcador.getTitle() : marcador.getTitle() + "\n" + marcador.getSnippet());
            nueva = texto;
        }
        if (ventana != null) {
            vista.removeView(ventana);
        }
        ventana = nueva;
        if (ventana == null) {
            return;
        }
        ventana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oyenteVentana != null) {
                    oyenteVentana.onInfoWindowClick(marcador);
                }
            }
        });
        // Google's map draws the info window as an image; here it is a real view put first in the
        // layout.
        vista.addView(ventana, 0);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        oyenteMarcador = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        adaptadorVentana = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        oyenteVentana = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camara = update.aplica(camara);
    }

    // No animation here: the camera takes its final position at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camara;
    }

    public void setMapType(int type) {
        tipoMapa = type;
    }

    public int getMapType() {
        return tipoMapa;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polilinea = new Polyline(options, polilineas);
        polilineas.add(polilinea);
        return polilinea;
    }

    public List<Polyline> getPolylines() {
        return polilineas;
    }

    // There is no location source here, so there is never a fix.
    public Location getMyLocation() {
        return null;
    }
}
