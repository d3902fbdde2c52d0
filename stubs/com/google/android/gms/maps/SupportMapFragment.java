// Stand-in for Google Maps' SupportMapFragment: no Play services here; a plain view that holds the markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {

    private final ArrayList<OnMapReadyCallback> pendientes = new ArrayList<OnMapReadyCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap mapa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In this stub the fragment's view is a plain vertical LinearLayout, so no map tiles,
        // gestures or camera are drawn, unlike the real SupportMapFragment, which shows a rendered
        // Google map.
        LinearLayout vista = new LinearLayout(inflater.getContext());
        vista.setOrientation(LinearLayout.VERTICAL);
        mapa = new GoogleMap(vista);
        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entregaMapa();
    }

    // The map is handed later on the main thread, never during this call.
    public void getMapAsync(OnMapReadyCallback callback) {
        pendientes.add(callback);
        if (mapa != null) {
            entregaMapa();
        }
    }

    private void entregaMapa() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<OnMapReadyCallback> lista = new ArrayList<OnMapReadyCallback>(pendientes);
                pendientes.clear();
                for (OnMapReadyCallback callback : lista) {
                    callback.onMapReady(mapa);
                }
            }
        });
    }
}
