/*
 * Start screen: it routes incident ids arriving in intents to EmergenciaDetalleActivity, checks
 * Google Play Services and connectivity, and opens the other screens from click handlers. On a
 * background thread it refreshes stations and emergency types from WSConsume into the local DAOs.
 * When both local tables were empty before that refresh, it treats the run as the first one and
 * stores a default ConfigUser built from the fetched lists. The fields estacionesTraidas and
 * tipoEmergencias carry those lists from actualizaEstaciones to cargaConfigInicial, so
 * cargaConfigInicial must run after the fetch.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.TiposEmergenciaDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.Conexion;
import net.belmeren.apps.bomberoscr.util.Configuracion;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.ManejadorImagen;
import net.belmeren.apps.bomberoscr.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity{

    ConstraintLayout botonEmergencias;
    /**
     * Replaced by the web service result in actualizaEstaciones; cargaConfigInicial reads it to
     * build the station id list.
     */
    private ArrayList<Estacion> estacionesTraidas;
    private ArrayList<TipoEmergencia> tipoEmergencias;
    /**
     * Created inside the background thread in onCreate; actualizaEstaciones uses it and needs it
     * assigned first.
     */
    WSConsume consumoWS;

    /**
     * Key read from Configuracion in cargaConfigInicial to get the device id stored in the default
     * ConfigUser.
     */
    private final String DEVICE_ID = "id_dev";
    String salida = "";
    String idDevice = "";
    ProgressDialog progressBar;
    Handler progressBarHandler = new Handler();
    ProgressDialog progressBarID;
    Handler progressBarHandlerID = new Handler();
    private String idBoletaInsidente;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle extras = getIntent().getExtras();
        // A notification can launch this activity with an incident id; the detail screen is opened
        // on top while the rest of the setup still runs.
        if (extras != null) {
            idBoletaInsidente  = extras.getString(Constants.BUNDLE_ID_BOLETA_INCIDENTE);
            if (idBoletaInsidente != null) {
                Intent intent = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);
                intent.putExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE, idBoletaInsidente);
                startActivity(intent);
            }
        }



        // When the services are missing or outdated, the library's own error dialog is shown; a
        // failure to show it is only logged.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) { // Google Play Services no disponibles
            try {
                GooglePlayServicesUtil.getErrorDialog(status, this, 69).show();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }
        estacionesTraidas = new ArrayList<Estacion>();
        tipoEmergencias = new ArrayList<TipoEmergencia>();

        botonEmergencias = (ConstraintLayout) findViewById(R.id.imageButton1);
        // The banner web view runs JavaScript but is disabled and has no horizontal scroll bar or
        // scroll container.
        WebView browser = (WebView) findViewById(R.id.webView);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setEnabled(false);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.setHorizontalScrollBarEnabled(false);
        browser.loadUrl(Constants.URL_AD);
        browser.setScrollContainer(false);

        Conexion c = new Conexion(getApplicationContext());
        boolean conectado = false;
        // If isOnline throws, conectado stays false, so the offline alert is shown just as when
        // there is no connection.
        try {
            conectado = c.isOnline();
        } catch (NoInternetConectionExceptio e) {
            e.printStackTrace();
        }

        if (!conectado) {
            crearAlerta();
        }
        BomberosApplication.getSingleton().setCurrentApplicationContext(this);
        // The network and database work runs off the main thread; any exception, including one
        // from the web service or the database, is only printed and leaves the local data as far
        // as it got.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    consumoWS = new WSConsume(getApplicationContext());


                    actualizaEstaciones();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        loadRedSocial();


        // A FIRST_NT value of 1 in Utils makes the stored incident id, type and address go out as
        // an alert broadcast.
        if (Utils.getInstance().getFIRST_NT() == 1) {
            showAlertOnAppForeground(Utils.getInstance().getID(),
                    Utils.getInstance().getTIPO(), Utils.getInstance()
                            .getDIRECCION());
        }
    }

    /**
     * Sends Constants.ACTION_ALERT with the incident id under incidentid, the type as title and
     * the address as body for any registered receiver to display.
     */
    private void showAlertOnAppForeground(final String idIncidente, final String tipoIncidente, final String direccionIncidente) {
        Log.i(Constants.BUNDLE_ID_BOLETA_INCIDENTE, "Id de incidente es: " + idIncidente);
        Intent intent = new Intent(Constants.ACTION_ALERT);
                intent.putExtra("incidentid", idIncidente);
                intent.putExtra("title", tipoIncidente);
                intent.putExtra("body", direccionIncidente);
        sendBroadcast(intent);
    }

    /**
     * Wires each of the five social icons to open its page with ACTION_VIEW; the system picks the
     * handling app or browser.
     */
    private void loadRedSocial() {
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_instagram = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/bomberos_costa_rica/"));
                startActivity(intent_instagram);
            }
        });
        findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_twitter = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/BomberosCR"));
                startActivity(intent_twitter);
            }
        });

        findViewById(R.id.youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_youtube = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/user/BomberosCostaRica"));
                startActivity(intent_youtube);
            }
        });

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_facebook = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/Benem%C3%A9rito-Cuerpo-de-Bomberos-de-Costa-Rica-100524590030186/"));
                startActivity(intent_facebook);
            }
        });
        findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_website = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.bomberos.go.cr/"));
                startActivity(intent_website);
            }
        });
    }

    /**
     * Handles an intent delivered to this existing instance, so an incident id arriving later
     * still reaches the detail screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Like onCreate, this opens the detail screen only when the extras carry an incident id.
        if (extras != null && extras.getString(Constants.BUNDLE_ID_BOLETA_INCIDENTE) != null) {
            idBoletaInsidente  = extras.getString(Constants.BUNDLE_ID_BOLETA_INCIDENTE);
            Intent transitionIntent = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);


            transitionIntent.putExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE, idBoletaInsidente);

            startActivity(transitionIntent);
        }
    }

    /**
     * Each click handler opens its screen with an explicit intent and expects no result.
     */
    public void clicGrafico(View v) {
        Intent intentGrafico = new Intent(this, Graficos.class);
        startActivity(intentGrafico);

    }

    public void clickEstaciones(View v) {
        Intent irEstaciones = new Intent(this, EstacionesMapActivity.class);
        startActivity(irEstaciones);

    }

    public void clicMapaEmergencias(View v) {
        Intent irMapaEmergencias = new Intent(this, EmergenciasMapaActivity.class);
        startActivity(irMapaEmergencias);
    }

    public void clicConfiguracion(View v) {
        Intent irConfig = new Intent(this, ConfiguracionActivity.class);
        startActivity(irConfig);
    }

    public void clickEmergencias(View v) {
        Intent intentMostrarEmergencias = new Intent(this, BusquedaEmergenciasActivity.class);
        startActivity(intentMostrarEmergencias);

    }

    /**
     * Metodo onClick del boton de informacion
     */
    public void clicInfo(View v) {
        Intent intentInfo= new Intent(this, InfoActivity.class);
        startActivity(intentInfo);

    }


    /**
     * Runs on the background thread from onCreate. It replaces the stored stations with the
     * fetched list, adds the fetched emergency types to their table, loads their images, and on a
     * first run sets up the initial configuration.
     */
    public void actualizaEstaciones() throws Exception {
        Configuracion c = new Configuracion(getApplicationContext());
        EstacionesDAO estacionesBD = new EstacionesDAO(getApplicationContext());

        // // Traemos y actualizamos las estaciones
        estacionesTraidas = new ArrayList<Estacion>();
        estacionesTraidas = consumoWS.getListaEstaciones();
        ArrayList<Estacion> estacionesEnLocal = new ArrayList<Estacion>();
        estacionesEnLocal = estacionesBD.getEstacionesBD();
        // Emptiness is captured before the delete, otherwise the station table would always look
        // empty and every start would count as a first run.
        boolean estacionesVacia = estacionesEnLocal.isEmpty();
        estacionesBD.deleteEstacionesBD();
        // Stations are fully replaced: delete then insert, so stations no longer returned by the
        // service disappear locally.
        estacionesBD.insertarEstacionesBD(estacionesTraidas);

        // // Traemos y actualizamos lista de emergencias
        tipoEmergencias = consumoWS.getTipoEmergencias();
        TiposEmergenciaDAO tiposEmergencia = new TiposEmergenciaDAO(
                getApplicationContext());
        ArrayList<TipoEmergencia> tiposEnLocal = new ArrayList<TipoEmergencia>();
        tiposEnLocal = tiposEmergencia.getTiposBD();
        // Checked before insertarTiposBD for the same reason as the stations; emergency types are
        // inserted without a prior delete.
        boolean tiposVacio = tiposEnLocal.isEmpty();


        tiposEmergencia.insertarTiposBD(tipoEmergencias);
        ManejadorImagen manejadorImagenes = new ManejadorImagen(
                getApplicationContext());
        // Images are loaded for the freshly fetched types, not for what was stored locally.
        manejadorImagenes.cargaImagenesTipos(tipoEmergencias);

        // // primer ingreso
        if (tiposVacio && estacionesVacia) {

            // Both checks must be true: a first run means neither table had rows before this
            // refresh.
            firstRunOneSignal(tipoEmergencias,estacionesTraidas);
            // configuracion inicial
            cargaConfigInicial();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Builds the default user configuration: 50 records, every fetched emergency code, every
     * fetched station id, an empty special sound list and the stored device id, then saves it
     * through ConfigUserDAO.
     */
    public void cargaConfigInicial() {
        ConfigUser configuracion = new ConfigUser();

        configuracion.setCantidadRegistros(50);
        JSONArray tipos = new JSONArray();

        JSONArray codigosEmergencia = new JSONArray();
        for (TipoEmergencia emergencia : tipoEmergencias) {
            // Double quotes are stripped, so a code read as "\"A1\"" is stored as A1.
            String codigo = emergencia.getCodigoEmergencia().replace("\"", "");
            codigosEmergencia.put(codigo);
        }
        JSONArray idsEstaciones = new JSONArray();
        for (Estacion estacion : estacionesTraidas) {
            // Station ids are stored as numbers; a non-numeric id throws NumberFormatException,
            // which reaches the thread's catch and leaves no configuration saved.
            idsEstaciones.put(Integer.parseInt(estacion.getIdEstacion()));
        }
        JSONArray listaSonidos = new JSONArray();
        try {
            // Parsing "[]" gives an empty array, the same value listaSonidos already holds if
            // parsing failed.
            String vacio = "[]";
            JSONArray jArrayValues = new JSONArray(vacio);
            listaSonidos = jArrayValues;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Configuracion c = new Configuracion(getApplicationContext());
        idDevice = c.getConfigurationValue(DEVICE_ID);

        configuracion.setIdDevice(idDevice);
        configuracion.setTiposEmergencia(codigosEmergencia);
        configuracion.setListaEstaciones(idsEstaciones);
        configuracion.setListaTiposSonidoEspecial(listaSonidos);
        ConfigUserDAO configuracionBL = new ConfigUserDAO(getApplicationContext());
        configuracionBL.insertConfigUser(configuracion);

    }


    /**
     * Metodo para crear las alertas si hay desconexion
     */
    private Dialog crearAlerta() {
        // The single OK button only dismisses the alert; the screen stays open without a
        // connection.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bomberos CR");
        builder.setMessage(
                "Error de Conexión" + "\n" + "La aplicación necesita conexión a Internet para iniciar" + "\n" + "Revise su configuración de red.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
        // show() both builds and displays the dialog and returns it.
        return builder.show();
    }

    /**
     * Builds a map with one entry per emergency type, keyed by EMERGENCY_PREFIX plus its code, and
     * one per station, keyed by STATIONS_PREFIX plus its id. The values are the matching indicator
     * constants.
     */
    private void firstRunOneSignal(ArrayList<TipoEmergencia> emergencyList, ArrayList<Estacion> stationsList ) {
        final HashMap<String, Object> values = new HashMap<>();
        for (TipoEmergencia emergencia : emergencyList) {
            try {
                // A failure on one item is logged and the loop goes on with the rest.
                values.put(Constants.EMERGENCY_PREFIX+ emergencia.getCodigoEmergencia() , Constants.EMERGENCY_INDICATOR);
            }catch (Exception e){
                Log.i(Constants.LOG_TAG, e.getMessage());
            }

        }
        for (final Estacion estacion : stationsList) {
            try {
                values.put(Constants.STATIONS_PREFIX+ estacion.getIdEstacion() , Constants.STATION_INDICATOR);
            }catch (Exception e){
                Log.i(Constants.LOG_TAG, e.getMessage());
            }

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
