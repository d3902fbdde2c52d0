/*
 * Shows the stations read from EstacionesDAO as markers on a Google map, with a map-type spinner,
 * buttons to the station list and the settings screen, and a web banner. onCreate builds the
 * screen behind a progress dialog and asks the map fragment for its map twice. The first request
 * places the camera. The second is posted after a background thread has read the stations, and it
 * adds one marker per station through cargarDatosMapa, which closes the dialog. Marker and
 * info-window clicks use a marker's index in marcadores to find its station in estaciones, show it
 * in an AdapterInfGlobo window and open EstacionDetalle.
 */
package net.belmeren.apps.bomberoscr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.util.Constants;

public class EstacionesMapActivity extends FragmentActivity {

    /**
     * Shown from onCreate until the markers are added. It is not cancelable, so only
     * cargarDatosMapa or the load-failure path closes it.
     */
    ProgressDialog progressBar;
    Handler progressBarHandler = new Handler();
    private ImageView botonBack;
    private Spinner tiposMap;
    private Estacion estacion;
    private Button boton;
    private Animation traslate;
    /**
     * The background thread replaces this list. If the database read throws, it keeps this empty
     * list and cargarDatosMapa adds no markers.
     */
    private ArrayList<Estacion> estaciones = new ArrayList<Estacion>();  //lista de estaciones
    /**
     * Holds one marker per station in the same order as estaciones, so a marker's index here is
     * its station's index there.
     */
    ArrayList<Marker> marcadores = new ArrayList<Marker>();
    GoogleMap map;
    ArrayList<LatLng> markerPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estaciones_map);

        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();

        TextView toolbarText = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbarText.setText("ESTACIONES");

        botonBack = (ImageView) findViewById(R.id.imageButtonBack);

        boton = (Button) findViewById(R.id.buttonListaEstaciones);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EstacionesMapActivity.this, EstacionesListaActivity.class);
                startActivity(intent);
            }
        });

        estacion = new Estacion();  //Inicializar Estacion
        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EstacionesMapActivity.this.finish();
            }
        });
        findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EstacionesMapActivity.this, ConfiguracionActivity.class);
                startActivity(intent);
            }
        });

        tiposMap = (Spinner) findViewById(R.id.spinnerTiposMapa);

        // The order must match the switch in CustomOnItemSelectedListener: position 0 is normal, 1
        // is satellite and 2 is hybrid.
        List<String> tiposMapas = new ArrayList<String>();
        tiposMapas.add("Estándar");
        tiposMapas.add("Satélite");
        tiposMapas.add("Híbrido");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, tiposMapas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tiposMap.setAdapter(dataAdapter);
        tiposMap.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        //Publicidad
        String url = Constants.URL_AD;
        // Loads Constants.URL_AD into the banner with script enabled, zoomed out so the page's
        // width fits the view.
        WebView webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);

        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // This request only positions the map: an instant move, then an animated move to the same
        // point at zoom 7. It also sets the normal type, which matches the spinner's first item.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLng location = new LatLng(8.348227, -85.315293);
                CameraUpdate center = CameraUpdateFactory.newLatLng(location);
                map = googleMap;
                map.moveCamera(center);

                LatLng centroPais = new LatLng(8.348227, -85.315293);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(centroPais).zoom(7).build());
                map.animateCamera(cameraUpdate);

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.getUiSettings().setZoomControlsEnabled(false);
            }
        });

        // Reads the stations off the UI thread, then posts back to it, because the map and its
        // markers may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
                    estaciones = estacionesDAO.getEstacionesBD();
                } catch (final Exception ex) {
                    // Toast must be shown from the UI thread
                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocurrio un Error \n" + ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressBar.dismiss();
                }
                // Posted whether or not the read succeeded, so the marker step also runs after a
                // failure.
                progressBarHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The markers wait for the map, which may arrive after the stations.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                                cargarDatosMapa();
                            }
                        });
                    }
                });
            }
        }).start();

        //Agregar contexto a la Singleton
        BomberosApplication singleton = BomberosApplication.getSingleton();
        // Registers this activity as the current context held by the application singleton.
        singleton.setCurrentApplicationContext(this);
    }

    /**
     * Maps spinner positions onto map types. Any other position leaves the type unchanged.
     */
    class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Before the map is ready there is nothing to set; onMapReady starts it as Estándar.
            if (map == null) return;
            switch (pos) {
                case 0:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 2:
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * These click handlers set the map type directly, without the spinner, and need map to have
     * been set by onMapReady first.
     */
    public void clicSatelite(View view) {
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        changeButton(view);
    }

    public void clicHibrido(View view) {
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        changeButton(view);
    }

    public void clicEstandar(View view) {
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        changeButton(view);
    }

    private void changeButton(View btnClick) {
    }

    //Agrega un marcador por cada estación
    public void cargarDatosMapa()
    {
        // Must run on the main thread with map set. Each coordinate string goes through
        // Double.parseDouble, so a non-numeric latitude or longitude throws NumberFormatException
        // out of this method.
        for (Estacion estac : estaciones)
        {
            estacion = estac;
            // The title is the station name and the snippet its phone number. These feed the info
            // window unless an adapter draws it.
            marcadores.add(map.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(estac.getLatitud()), Double.parseDouble(estac.getLongitud())))
                    .title(estac.getNombreEstacion())
                    .snippet(estac.getTelefono())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.estaciones))));

            // Each pass installs an equal listener that replaces the previous one, so a single
            // listener ends up serving every marker.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {

                    // This works because marker i was added for estaciones.get(i). For example, a
                    // click on the third marker gives posicion 2 and the third station.
                    final int posicion = marcadores.indexOf(marker);
                    Estacion e = new Estacion();
                    e = estaciones.get(posicion);
                    Estacion est = e;

                    // The adapter is swapped on each click so the window shows the station just
                    // clicked. It must be set before returning, because the window opens right
                    // after.
                    map.setInfoWindowAdapter(new AdapterInfGlobo(getApplicationContext(), est));
                    // Info-window clicks find the station the same way and open EstacionDetalle
                    // with its name and id as extras.
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            int posicion = marcadores.indexOf(marker);
                            Estacion e = new Estacion();
                            e = estaciones.get(posicion);
                            Estacion est = e;

                            Intent intent = new Intent(getApplicationContext(), EstacionDetalle.class);
                            intent.putExtra("nombreEstacion", est.getNombreEstacion());
                            intent.putExtra("codEstacion", est.getIdEstacion());
                            startActivity(intent);
                        }
                    });
                    // Returning false keeps the map's default behaviour: it centres on the marker
                    // and opens its info window.
                    return false;
                }
            });
        }
        // Also reached with an empty list, which closes the dialog after a failed load.
        progressBar.dismiss();
    }

    public void clicToBack(View view) {
        onBackPressed();
    }

    public void clicListaEstaciones(View view) {
        Intent intent = new Intent(this, EstacionesListaActivity.class);
        startActivity(intent);
    }

    //Muestra detalle de estación con Javascript
    @JavascriptInterface
    public void verDetalleEstacion(String nombreEstacion, String codEstacion) {
        // The annotation lets script in a WebView call this method once the activity is registered
        // there as a script interface. It uses the same extra keys as the info-window path.
        Toast.makeText(getApplicationContext(), "detalle", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getApplicationContext(),EstacionDetalle.class);
        intent.putExtra("nombreEstacion",nombreEstacion);
        intent.putExtra("codEstacion",codEstacion);
        startActivity(intent);
    }


    @JavascriptInterface
    public void llamaDesdeMapa(String telefono){

        Toast.makeText(getApplicationContext(), "llama",Toast.LENGTH_LONG).show();

        // ACTION_CALL starts the call without a dialer step and needs the CALL_PHONE permission.
        // The number is appended as given, so "2222" becomes tel:2222.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + telefono));
        startActivity(intent);
    }

    @JavascriptInterface
    public void receiveValueFromJs(String value,String value2) {
        // The two script values only appear in the toast. The detail screen gets fixed extras.
        Toast.makeText(getApplicationContext(), "Received Value from JS: " + value +" , " + value2, Toast.LENGTH_SHORT).show();
        Toast.makeText(getApplicationContext(), "llama", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(getApplicationContext(),EstacionDetalle.class);
        intent.putExtra("nombreEstacion","Acosta");
        intent.putExtra("codEstacion","75");
        startActivity(intent);
    }
}
