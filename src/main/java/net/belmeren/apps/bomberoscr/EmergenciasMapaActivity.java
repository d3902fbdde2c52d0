/*
 * Shows emergencies as pins on a map, with a spinner for the map type, a colour legend popup and
 * an ad web view. onCreate starts the map load and, at the same time, a background thread that
 * fetches the emergency list. When the fetch returns or throws one of the caught exceptions, the
 * thread posts back to the main thread, which waits for the map and calls cargaMapa. cargaMapa
 * fills two parallel lists, marcadores and emergenciasEnMapa, whose shared indexes let a tapped
 * marker find its emergency. A modal progress dialog opened in onCreate stays up until a fetch
 * error or cargaMapa dismisses it.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.Constants;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Clase para el mostrado en un mapa las emergencias
 *
 */

public class EmergenciasMapaActivity extends FragmentActivity {

    private ImageButton butonEstandar;
    private ImageButton butonSatelite;
    private ImageButton butonHibrido;
    private PopupWindow pw;


    private ConstraintLayout boton;

    /**
     * Markers in the order they were added; index i here belongs to index i of emergenciasEnMapa,
     * which is how marker taps are resolved.
     */
    ArrayList<Marker> marcadores = new ArrayList<>();
    private Emergencia emergencia;
    /**
     * Assigned in both onMapReady callbacks and null until the first one runs, which is why the
     * spinner listener checks for null.
     */
    GoogleMap map;
    private Spinner tiposMap;

    private boolean isImageVisible;

    private ImageView imageColores;

    private ImageView botonBack;

    ArrayList<LatLng> markerPoints;

    ProgressDialog progressBar;
    private Animation traslate;
    Handler progressBarHandler = new Handler();

    /**
     * Starts empty and is replaced only when the fetch succeeds, so after a caught exception it is
     * still empty and cargaMapa shows the connection alert.
     */
    private ArrayList<Emergencia> emergencias = new ArrayList<>();

    /**
     * Only the emergencies that received a marker, those with a nonzero latitude, kept in marker
     * order.
     */
    private ArrayList<Emergencia> emergenciasEnMapa = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergencias_mapa);

        tiposMap = (Spinner) findViewById(R.id.spinnerTiposMapa);

        List categories = new ArrayList<>();
        categories.add("Estándar");
        categories.add("Satélite");
        categories.add("Híbrido");


        // Creating adapter for spinner
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tiposMap.setAdapter(dataAdapter);

        tiposMap.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        botonBack = (ImageView) findViewById(R.id.imageButtonBack);

        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The legend button loads the strings of R.array.emergencias each time it is tapped and
        // shows them in a new popup.
        boton = (ConstraintLayout) findViewById(R.id.buttonColoresEmergencias);

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] emergeciasArray = getResources().getStringArray(R.array.emergencias);
                ArrayList<String> items = new ArrayList<>(Arrays.asList(emergeciasArray));
               initiatePopUpColores(items);
            }
        });
        // Overwritten by cargaMapa with each plotted emergency, so after loading it holds the last
        // one.
        emergencia = new Emergencia();

        findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergenciasMapaActivity.this, ConfiguracionActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("MAPA DE EMERGENCIAS");
        WebView wvAd = findViewById(R.id.webView);
        wvAd.getSettings().setJavaScriptEnabled(true);
        wvAd.setEnabled(false);
        wvAd.getSettings().setLoadWithOverviewMode(true);
        wvAd.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvAd.setHorizontalScrollBarEnabled(false);
        wvAd.loadUrl(Constants.URL_AD);
        isImageVisible = false;

        // Not cancelable, so the user waits until cargaMapa or a fetch error dismisses it.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // The camera first jumps to a fixed point, then animateCamera zooms to level 7 on
                // that same target.
                CameraUpdate cUpdate = CameraUpdateFactory.newLatLng(new LatLng(10.163560279490476, -83.9794921875));

                    map = googleMap;

                    map.moveCamera(cUpdate);
                    LatLng latLng = new LatLng(10.163560279490476, -83.9794921875);
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(latLng)
                                    .zoom(7)
                                    .build());
                    map.animateCamera(center);

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    UiSettings settings = map.getUiSettings();
                    settings.setZoomControlsEnabled(false);

            }
        });
        // The network call runs off the main thread; all map work is posted back through
        // progressBarHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                WSConsume consumirWebSevice = new WSConsume(getApplicationContext());
                try {
                    // Each catch below only dismisses the dialog and logs, then execution still
                    // reaches the post below, so cargaMapa runs whether or not the fetch worked.
                    emergencias = consumirWebSevice.retornaListaEmergenciasMapa();
                } catch (ClientProtocolException e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                } catch (ParseException e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                } catch (JSONException e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                } catch (IOException e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                }catch (NoInternetConectionExceptio no){
                    progressBar.dismiss();
                    no.printStackTrace();
                }

                // The markers wait for the map, which may arrive after the list.
                progressBarHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // progressBarHandler is built in a field initializer while the activity is
                        // created on the main thread, so this runnable and cargaMapa run there;
                        // asking for the map again means cargaMapa never runs before the map
                        // exists.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                                cargaMapa();
                            }
                        });
                    }
                });
            }

        }).start();

        // Applies the custom font to every text view reachable from the root view.
        changeFonts((ViewGroup) findViewById(android.R.id.content).getRootView());

        BomberosApplication bomberosApplication = BomberosApplication.getSingleton();

        // Registers this activity as the current context held by the application singleton.
        bomberosApplication.setCurrentApplicationContext(this);
    }

    /**
     * Inflates the legend layout and shows it as a focusable dropdown under the legend button,
     * listing the given strings. Outside touches are allowed through setOutsideTouchable so the
     * interceptor receives ACTION_OUTSIDE and closes the popup; other touches return false and
     * reach the popup normally.
     */
    private void initiatePopUpColores(ArrayList<String> items) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pop_up_window,
                (ViewGroup) findViewById(R.id.PopUpView));

        ConstraintLayout buttonSpinner = (ConstraintLayout) findViewById(R.id.buttonColoresEmergencias);

        pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);

        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });

        pw.setContentView(layout);
        pw.showAsDropDown(buttonSpinner);

        ListView dropDown = (ListView) layout.findViewById(R.id.dropDownList);
        dropDown.setAdapter(new DropDownListStringAdapter(this, items));

        changeFonts((ViewGroup) findViewById(android.R.id.content).getRootView());
    }

    /**
     * Layout click handler; expects map to have been set by onMapReady.
     */
    public void clicSatelite(View v) {
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        changeButton(v);

    }

    /**
     * Layout click handler; expects map to have been set by onMapReady.
     */
    public void clicHibrido(View v) {
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        changeButton(v);

    }

    /**
     * Layout click handler; expects map to have been set by onMapReady.
     */
    public void clicEstandar(View v) {
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        changeButton(v);

    }

    private void changeButton(View v) {

    }

    /**
     * Runs on the main thread, once both the list and the map are there, so it may touch the map
     * and dialogs.
     */
    public void cargaMapa() {

        if (emergencias.size() > 0) {
            for (Emergencia emergencia : emergencias) {
                // A latitude of 0 is taken as no position, so that emergency is left off the map
                // and out of emergenciasEnMapa; parseDouble throws NumberFormatException on text
                // that is not a number.
                if (Double.parseDouble(emergencia.getLatitud()) != 0) {

                    this.emergencia = emergencia;

                    emergenciasEnMapa.add(emergencia);

                    // The pin depends only on the first character of the incident code: a code
                    // "3.1" looks up drawable pin_3.
                    String codigoEmergencia = emergencia.getCodigoTipoInsidente().substring(0,1);
                    int resID = getResources().getIdentifier("drawable/pin_" + codigoEmergencia, null, getPackageName());

                    // Adding the marker in the same pass that adds the emergency to
                    // emergenciasEnMapa keeps both lists the same length and aligned.
                    marcadores.add(map.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(emergencia.getLatitud()), Double.parseDouble(emergencia.getLongitud())))
                            .icon(BitmapDescriptorFactory.fromResource(resID))));


                    // Each pass installs an equivalent listener that replaces the previous one, so
                    // one listener ends up serving all markers through the index lookup.
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            // For the third marker added, indexOf returns 2 and
                            // emergenciasEnMapa.get(2) is the emergency plotted with it.
                            int index = marcadores.indexOf(marker);
                            Emergencia emergenciaMarcador = new Emergencia();
                            emergenciaMarcador = emergenciasEnMapa.get(index);

                            // The info window adapter is replaced before the window opens, so the
                            // balloon shows the tapped marker's emergency.
                            map.setInfoWindowAdapter(new AdapterInfoGloboEmergencia(getApplicationContext(), emergenciaMarcador));

                            // The info window click resolves the marker the same way and opens the
                            // detail screen with that emergency's idBoletaInsidente.
                            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    int index = marcadores.indexOf(marker);
                                    Emergencia emergenciaMarcador = new Emergencia();
                                    emergenciaMarcador = emergenciasEnMapa.get(index);
                                    Intent intent = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);
                                    intent.putExtra("idBoletaInsidente", emergenciaMarcador.getIdBoletaInsidente());
                                    startActivity(intent);
                                }
                            });
                            // Returning false keeps the Maps default of moving the camera to the
                            // marker and opening its info window.
                            return false;
                        }
                    });

                }
                // Closes the dialog during the first pass; later calls leave it closed.
                progressBar.dismiss();
            }
        } else {
            // An empty list, including after a failed fetch, shows the connection alert instead of
            // markers.
            crearAlerta();
            progressBar.dismiss();
        }
    }

    public void clicToBack(View v) {
        onBackPressed();
    }

    class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Positions follow the order of the categories list built in onCreate: Estándar,
            // Satélite, Híbrido. If that list is reordered, these cases must be reordered too.
            // Before the map is ready there is nothing to set; onMapReady starts it as Estándar.
            if (map == null) return;
            // Only positions 0 to 2 exist; any other position leaves the map type unchanged.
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
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Toggles the legend image, with isImageVisible tracking its current state.
     */
    public void clicListaEstaciones(View v) {
        if (!isImageVisible) {
            imageColores.setVisibility(View.VISIBLE);
            isImageVisible = true;
        } else {
            imageColores.setVisibility(View.INVISIBLE);
            isImageVisible = false;
        }
    }

    /**
     * Walks the view tree depth first, setting the tipografia.otf typeface on text views and
     * recursing into groups; the asset is loaded again on each call, recursive ones included.
     */
    protected void changeFonts(ViewGroup v) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "tipografia.otf");

        int i;
        for (i = 0; i < v.getChildCount(); ++i) {

            View children = v.getChildAt(i);
            if (children instanceof TextView) {
                ((TextView) children).setTypeface(tf);
            } else if (children instanceof Button) {
                ((Button) children).setTypeface(tf);
            } else if (children instanceof EditText) {
                ((EditText) children).setTypeface(tf);
            } else if (children instanceof ViewGroup) {
                changeFonts((ViewGroup) children);
            }
        }
    }

    /**
     * Shows a connection error dialog whose Ok button only cancels it; the returned dialog is
     * already showing.
     */
    private Dialog crearAlerta() {
        // Creamos el constructor de la alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bomberos CR");
        builder.setMessage("Error de Conexión" + "\n" + "Revise su configuración de red.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();

            }
        });

        return builder.show();
    }

    /**
     * Callable from JavaScript in a WebView that registers this object; opens the detail screen
     * for the given incident id.
     */
    @JavascriptInterface
    public void detalleEmergencia(String id) {
        Intent intent = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);
        intent.putExtra("idBoletaInsidente", id);
        startActivity(intent);
    }

    /**
     * Both arguments are ignored; it always opens the station detail screen with a fixed name and
     * code.
     */
    @JavascriptInterface
    public void receiveValueFromJs(String value, String description) {
        // invoked from JavaScript

        Intent intent = new Intent(getApplicationContext(), EstacionDetalle.class);
        intent.putExtra("nombreEstacion", "Acosta");
        intent.putExtra("codEstacion", "75");
        startActivity(intent);

    }

}
