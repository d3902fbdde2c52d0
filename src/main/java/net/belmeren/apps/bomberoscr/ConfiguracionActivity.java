/*
 * Lets the user edit the alert settings and saves them through ConfigUserDAO: a notification
 * toggle, how many records to keep, which stations and emergency types to follow, and which
 * followed types get a special sound. onCreate reads the stored ConfigUser and the station and
 * type tables. It builds one EmergenciaConfiguracion list per section and copies each list's flags
 * into a static boolean array of the same order, which the switch handlers keep in step. The
 * special-sound list is derived from the selected types: it is rebuilt from checkSelectedTipos in
 * onCreate, when its popup opens, and in saveDataUser before anything is stored. The back image,
 * the back key and clicToBack run saveDataUser on a worker thread and then post finish to the main
 * thread. clicRefresh instead reloads stations and types from the web service into the local
 * database.
 */
package net.belmeren.apps.bomberoscr;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.TiposEmergenciaDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.EmergenciaConfiguracion;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;
import net.belmeren.apps.bomberoscr.util.Configuracion;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.ManejadorImagen;
import net.belmeren.apps.bomberoscr.util.Utils;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class ConfiguracionActivity extends BaseActivity {

    /**
     * Shared by the three popup builders, so each opening replaces the reference and its
     * outside-touch interceptor dismisses whichever popup was opened last.
     */
    private PopupWindow pw;
    /**
     * Each switch is handed to its popup adapter, and the click handlers below read its state
     * after the tap has already toggled it.
     */
    public Switch checEstaciones, checEspeciales, checTipos;
    /**
     * items holds every emergency type in table order, itemsEstacion every station, and
     * itemsTiposSonidos only the currently selected types, in items order, each flagged for a
     * special sound.
     */
    private ArrayList<EmergenciaConfiguracion> items, itemsEstacion, itemsTiposSonidos;
    private ArrayAdapter<String> adapterCantidad;
    /**
     * Index i of checkSelectedTipos, checkSelectedEstaciones and checkSonidos matches index i of
     * items, itemsEstacion and itemsTiposSonidos. Each array is rebuilt whenever its list is, so
     * the lengths stay equal.
     */
    public static boolean checkSelectedTipos[];
    public static boolean checkSelectedCantidad[];
    public static boolean checkSelectedEstaciones[];
    public static boolean checkSonidos[];
    /**
     * After onCreate and after each sound rebuild, this points at the same array object as
     * checkSonidos rather than a copy.
     */
    public static boolean checkSonidosTemp[];
    private Configuracion configuracion;
    private Animation traslate;
    private ImageView botonBack;
    /**
     * Holds the matching count value itself, not its position in cantidades, and stays 0 when the
     * stored count is not one of the listed values.
     */
    private int indice;
    private String[] cantidades;
    private ConfigUserDAO configUserDAO;
    private Switch checkBoxNorifications;
    private ConfigUser configUser;
    /**
     * Id lists read from the stored ConfigUser: followed types, types with special sound, and
     * followed stations.
     */
    private JSONArray arregloParametros, arregloParametrosSonidos, arregloParametroEstaciones;

    private ConstraintLayout consContainer;
    private IndicatorSeekBar spinerCantidades;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The configuration icon in the shared toolbar is hidden because this screen is the
        // configuration.
        findViewById(R.id.imgConfig).setVisibility(View.INVISIBLE);

        TextView tvToolbarTile = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTile.setText("CONFIGURACIÓN");
        // inicializamos objectos
        consContainer = (ConstraintLayout) findViewById(R.id.consContainer);
        itemsTiposSonidos = new ArrayList<>();

        // identificadores
        checkBoxNorifications = (Switch) findViewById(R.id.checkBoxNorifications);
        checEstaciones = (Switch) findViewById(R.id.checkBoxSelectEstaciones);
        checTipos = (Switch) findViewById(R.id.checkBoxTipos);
        checEspeciales = (Switch) findViewById(R.id.checkBoxSelectEspeciales);

        // checkBoxNorifications;
        try {
            configuracion = new Configuracion(getApplicationContext());
            if (configuracion.getConfigurationValue("notification").equals("true")) {
                checkBoxNorifications.setChecked(true);
            } else {
                checkBoxNorifications.setChecked(false);
            }
        } catch (Exception ex) {
            checkBoxNorifications.setChecked(false);
        }

        // Unlike the other settings, which are written only when the screen is left, the
        // notification choice is stored on every change.
        checkBoxNorifications
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Configuracion configuracion = new Configuracion(getApplicationContext());
                        if (isChecked) {
                            configuracion.setConfigurationValue("notification", "true");
                        } else {
                            configuracion.setConfigurationValue("notification", "false");
                        }
                    }
                });

        //se establece la accion para la imagen que hace las veces del boton de regreso
        botonBack = (ImageView) findViewById(R.id.imageButtonBack);
        // Routes the toolbar back image through onBackPressed, so it saves the same way as the
        // system back action does.
        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //se establece la pagina web donde se va a mostar el anuncio
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(Constants.URL_AD);
        // obtenemos los datos relacionados con el usuario
        configUserDAO = new ConfigUserDAO(getApplicationContext());
        configUser = new ConfigUser();
        // If reading the configuration fails, the default ConfigUser created just above stays in
        // place and supplies the values read below.
        try {
            configUser = configUserDAO.getUserConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seeds the count that the seek bar updates and saveDataUser writes back.
        cantidadDatosConfig = configUser.getCantidadRegistros();
        // obtenemos los datos seleccionados por el usuario
        arregloParametros = new JSONArray();
        // The array created on the previous line is replaced by the stored one. The same applies
        // to the two pairs below.
        arregloParametros = configUser.getTiposEmergencia();

        arregloParametroEstaciones = new JSONArray();
        arregloParametroEstaciones = configUser.getListaEstaciones();

        arregloParametrosSonidos = new JSONArray();
        arregloParametrosSonidos = configUser.getListaTiposSonidoEspecial();

        Log.e("sonidos selectDevueltos", " " + arregloParametros.toString());

        cantidades = new String[]{"100", "150", "200", "250", "300", "350", "400", "500","550", "600"};

        // Example: a stored count of 250 sets indice to 250 and the bar to progress 250. A stored
        // 120 matches no entry, so the bar starts at 0.
        for (int i = 0; i < cantidades.length; i++) {
            int aux = Integer.parseInt(cantidades[i]);
            if (aux == cantidadDatosConfig) {
                indice = aux;
            }
        }

        spinerCantidades = (IndicatorSeekBar) findViewById(R.id.spinner);
        spinerCantidades.setProgress(indice);
        // The selected value is written to both the field and configUser while dragging.
        // saveDataUser later writes the field again.
        spinerCantidades.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                cantidadDatosConfig = seekParams.progress;
                configUser.setCantidadRegistros(cantidadDatosConfig);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        itemsEstacion = new ArrayList<>();
        EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
        ArrayList<Estacion> estaciones = new ArrayList<>();
        // Stations come from the local database, so they reflect the last clicRefresh, not a fresh
        // download.
        estaciones = estacionesDAO.getEstacionesBD();
        //cargamos la informacion de las estaciones
        for (Estacion estacion : estaciones) {
            itemsEstacion.add(new EmergenciaConfiguracion(Integer.valueOf(estacion.getIdEstacion()),
                    estacion.getNombreEstacion(), false));
        }
        // recorremos las estacione relacionadas con el usuario
        for (int p = 0; p < arregloParametroEstaciones.length(); p++) {
            // If an element cannot be read, the value stays null and the inner loop compares each
            // id against null.
            Object estacionGuardada = null;
            try {
                estacionGuardada = arregloParametroEstaciones.get(p);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int q = 0; q < itemsEstacion.size(); q++) {
                // equals compares the station's id object with the raw JSON element, so the stored
                // element must have the same type as the id, not just the same digits, to be
                // marked.
                if (itemsEstacion.get(q).getId_image().equals(estacionGuardada)) {
                    itemsEstacion.get(q).setCheked(true);
                }
            }
        }
        //marcamos el switch si el usuario tiene todas las estaciones
        if (estaciones.size() == arregloParametroEstaciones.length()) {
            checEstaciones.setChecked(true);
        } else {
            checEstaciones.setChecked(false);
        }

        // Each tap replaces itemsEstacion with a fresh list from the database where every station
        // is checked or every station is unchecked. It then refills the parallel flag array.
        checEstaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a Switch, the click listener runs after the toggle, so isChecked is already
                // the new state.
                boolean isChecked = checEstaciones.isChecked();
                Configuracion configuracion = new Configuracion(getApplicationContext());
                if (isChecked) {
                    itemsEstacion = new ArrayList<>();
                    EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
                    ArrayList<Estacion> estaciones = new ArrayList<>();
                    estaciones = estacionesDAO.getEstacionesBD();
                    for (Estacion estacion : estaciones) {
                        itemsEstacion.add(new EmergenciaConfiguracion(Integer.valueOf(estacion.getIdEstacion()),
                                estacion.getNombreEstacion(), true));
                    }
                } else {
                    itemsEstacion = new ArrayList<>();
                    EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
                    ArrayList<Estacion> estaciones = new ArrayList<>();
                    estaciones = estacionesDAO.getEstacionesBD();
                    for (Estacion estacion : estaciones) {
                        itemsEstacion.add(new EmergenciaConfiguracion(Integer.valueOf(estacion.getIdEstacion()),
                                estacion.getNombreEstacion(), false));
                    }
                }
                // Replaces the station flag array so that it matches the list just rebuilt. Any
                // individual station choices made earlier are lost.
                checkSelectedEstaciones = new boolean[itemsEstacion.size()];
                for (int i = 0; i < checkSelectedEstaciones.length; i++) {
                    checkSelectedEstaciones[i] = itemsEstacion.get(i).isCheked();
                }
            }
        });

        //llenamos la coleccion de tipos de emergencia
        TiposEmergenciaDAO tiposEmergenciaDAO = new TiposEmergenciaDAO(getApplicationContext());
        ArrayList<TipoEmergencia> listaEmergencias = new ArrayList<>();
        listaEmergencias = tiposEmergenciaDAO.getTiposBD();
        items = new ArrayList<>();
        for (TipoEmergencia tipoEmergencia : listaEmergencias) {
            items.add(new EmergenciaConfiguracion(tipoEmergencia.getCodigoEmergencia(),
                    tipoEmergencia.getNombreEmergencia(), false));
        }
        // As with stations, only the number of stored type ids is compared with the number of
        // types in the table.
        if (listaEmergencias.size() == arregloParametros.length()) {
            checTipos.setChecked(true);
        } else {
            checTipos.setChecked(false);
        }
        //evento para cuando presiona el check de tipos emergencia
        checTipos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes both the item flag and the parallel flag. Only checkSelectedTipos
                // survives the sound rebuilds, which clear the flags of selected items.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setCheked(checTipos.isChecked());
                    checkSelectedTipos[i] = checTipos.isChecked();
                }
            }
        });
        // recuperamos los tipos de emergencia que fueron seleccionados por el usuario
        for (int p = 0; p < arregloParametros.length(); p++) {
            // A failed read leaves valor null, so that position marks no type.
            Object valor = null;
            try {
                valor = arregloParametros.get(p);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int q = 0; q < items.size(); q++) {
                if (items.get(q).getId_image().equals(valor)) {
                    // solo paraa saber que el proceso está sirviendo
                    Log.i("coincide", "coincide");
                    items.get(q).setCheked(true);
                }
            }
        }
        // los colocamos en una coleccion es necesario para saber su tamaño
        checkSelectedEstaciones = new boolean[itemsEstacion.size()];
        for (int i = 0; i < checkSelectedEstaciones.length; i++) {
            checkSelectedEstaciones[i] = itemsEstacion.get(i).isCheked();

        }
        checkSelectedTipos = new boolean[items.size()];
        for (int i = 0; i < checkSelectedTipos.length; i++) {
            checkSelectedTipos[i] = items.get(i).isCheked();
        }
        checkSelectedCantidad = new boolean[cantidades.length];
        for (int i = 0; i < checkSelectedCantidad.length; i++) {
        }

        Log.i("tamaño de colecciones", items.size() + " " + itemsTiposSonidos.size());
        // Rebuilt from scratch. The log just above shows the size of the list created at the start
        // of onCreate.
        itemsTiposSonidos = new ArrayList<>();
        // llenamos los sonidos con los tipos de emergencia seleccionados
        for (int p = 0; p < checkSelectedTipos.length; p++) {
            // validamos en base a la coleccion de tipos emergencia
            if (checkSelectedTipos[p]) {
                // The new object is discarded at once: emergencia is the same instance as
                // items.get(p), so clearing its flag also clears the flag in items. This is why
                // checkSelectedTipos must already be filled (just above) before this loop runs;
                // from here on that array, not the items flags, holds the type selection.
                EmergenciaConfiguracion emergencia = new EmergenciaConfiguracion();
                emergencia = items.get(p);
                emergencia.setCheked(false);
                itemsTiposSonidos.add(emergencia);
            }
        }
        // itemsSonidoTemp now refers to the same list object. initiatePopUpSonido and saveDataUser
        // treat it as the previous sound selection.
        itemsSonidoTemp = itemsTiposSonidos;
        // For each sound entry, the stored special-sound ids are scanned until the first match.
        // With no stored ids, every entry keeps the false set in the loop above.
        for (int p = 0; p < itemsTiposSonidos.size(); p++) {
            for (int q = 0; q < arregloParametrosSonidos.length(); q++) {
                Object valor = null;
                try {
                    valor = arregloParametrosSonidos.get(q);
                    Log.i("salida arreglo",arregloParametrosSonidos.toString());
                    Log.i("salida individual",""+valor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("comparacion", valor + " -- " + itemsTiposSonidos.get(p).getId_image());
                // A match sets true and stops the scan. Otherwise the entry is set false for each
                // mismatch, so the outcome depends only on whether any stored id matches.
                if (itemsTiposSonidos.get(p).getId_image().equals(valor)) {
                    Log.i("coincide", "coincide");
                    itemsTiposSonidos.get(p).setCheked(true);
                    break;
                } else {
                    itemsTiposSonidos.get(p).setCheked(false);
                }
            }
        }
        // declaramos los sonidos de la emergencia
        checkSonidosTemp = new boolean[itemsTiposSonidos.size()];
        checkSonidos = new boolean[itemsTiposSonidos.size()];
        Log.e("select tama\ufffdo", "" + itemsTiposSonidos.size());
        for (int i = 0; i < checkSonidos.length; i++) {
            checkSonidos[i] = itemsTiposSonidos.get(i).isCheked();
            Log.e("select", checkSonidos[i] + " " + i + " -- " + itemsTiposSonidos.get(i).isCheked() + " " + itemsTiposSonidos.get(i).getId_image());
        }
        // From here checkSonidosTemp and checkSonidos are the same array, so the array made for
        // checkSonidosTemp above is dropped. Taps on checEspeciales that write checkSonidos are
        // therefore what initiatePopUpSonido and saveDataUser later read back through checkSonidosTemp.
        checkSonidosTemp = checkSonidos;
        //set the fonts
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content).getRootView();
        changeFonts(vg);

        // With no selected types the array is empty and areAllTrue returns false, so the switch
        // starts off.
        checEspeciales.setChecked(areAllTrue(checkSonidos));

        // evento OnClick para seleccionar todos los id de la emergencia
        checEspeciales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < itemsTiposSonidos.size(); i++) {
                    itemsTiposSonidos.get(i).setCheked(checEspeciales.isChecked());
                    checkSonidos[i] = checEspeciales.isChecked();
                }
            }
        });
        configuracion = new Configuracion(getApplication());
        // Registers this activity as the current context on the application singleton.
        BomberosApplication.getSingleton().setCurrentApplicationContext(this);


        findViewById(R.id.conTipos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopUp(items);
            }
        });


        findViewById(R.id.conEstaciones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopUpEstacion(itemsEstacion);
            }
        });

        findViewById(R.id.conEspeciales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopUpSonido();
            }
        });
    }

    /**
     * Returns true only for a non-empty array with no false entry. Example: {true, true} gives
     * true, {true, false} gives false, and {} gives false.
     */
    public static boolean areAllTrue(boolean[] array)
    {
        if (array.length == 0) {
            return false;
        }
        for (boolean b : array) if (!b) return false;
        return true;
    }

    /**
     * Non-cancelable spinner while saving: saveDataUser runs off the main thread and any exception
     * is caught, so the posted runnable always dismisses the dialog and finishes.
     */
    public void clicToBack(View view) {
        progressBar = new ProgressDialog(ConfiguracionActivity.this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Guardando Configuración...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    saveDataUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // progressBarHandler was created on the main thread with the activity, so dismiss
                // and finish run on the UI thread.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        progressBar.dismiss();
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first. The save then starts on its own thread, and a finish
        // is posted once it completes.
        super.onBackPressed();
        saveInfo();
    }

    private void saveInfo() {
        Utils.getInstance().removeTagsSync();
        new Thread(new Runnable() {
            public void run() {
                try {
                    saveDataUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    public void clicPopup(View view) {
    }

    public void clicPopupEstaciones(View view) {
        initiatePopUpEstacion(itemsEstacion);
    }

    public void clicPopupSonido(View view) {
        initiatePopUpSonido();
    }

    /**
     * Shows the emergency type list as a focusable drop-down anchored below relativeLayoutVista,
     * backed by items and the checTipos switch.
     */
    private void initiatePopUp(ArrayList<EmergenciaConfiguracion> items) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.pop_up_window,
                (ViewGroup) findViewById(R.id.PopUpView));
        ConstraintLayout linearLayout1 = (ConstraintLayout) findViewById(R.id.relativeLayoutVista);
        pw = new PopupWindow(viewGroup, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        // Together with the interceptor below, a touch outside the popup arrives as ACTION_OUTSIDE
        // and dismisses it.
        pw.setOutsideTouchable(true);
        pw.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The outside touch is consumed. Every other touch returns false, so the list
                // still receives it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setContentView(viewGroup);
        pw.showAsDropDown(linearLayout1);

        ListView list = (ListView) viewGroup.findViewById(R.id.dropDownList);
        DropDownListAdapter adapter = new DropDownListAdapter(this, items, checTipos);
        list.setAdapter(adapter);
    }

    /**
     * Previous sound list, compared against when the sound list is rebuilt. It starts empty and is
     * then aliased to itemsTiposSonidos in onCreate.
     */
    private ArrayList<EmergenciaConfiguracion> itemsSonidoTemp = new ArrayList<>();

    /**
     * Rebuilds the sound list from the current type selection, keeping each previous flag.
     * Example: selected A, B, C with sounds A on, B and C off; after B is dropped and D added, the
     * list becomes A on, C off, D off, in items order.
     */
    private void initiatePopUpSonido() {
        itemsTiposSonidos = new ArrayList<>();
        // Puts the last saved sound flags back onto the previous entries. checkSonidosTemp.length
        // must equal itemsSonidoTemp.size() or get(i) throws; both are sized from the same list
        // where they are made.
        for (int i = 0; i < checkSonidosTemp.length; i++) {
            itemsSonidoTemp.get(i).setCheked(checkSonidosTemp[i]);
        }
        // identificamos el sonido por cada tipo de emergencia
        for (int i = 0; i < checkSelectedTipos.length; i++) {
            if (checkSelectedTipos[i]) {
                boolean coincide = false;
                for (EmergenciaConfiguracion itemSonido : itemsSonidoTemp) {
                    // A type already in the previous list is reused as the same object, so its
                    // special-sound flag carries over.
                    if (items.get(i).getId_image().equals(itemSonido.getId_image())) {
                        EmergenciaConfiguracion emergencia = new EmergenciaConfiguracion();
                        emergencia = itemSonido;
                        itemsTiposSonidos.add(emergencia);
                        coincide = true;
                    }
                }
                // A newly selected type is added as the items entry itself with its flag cleared,
                // which also clears that flag in items.
                if (!coincide) {
                    EmergenciaConfiguracion emergencia = new EmergenciaConfiguracion();
                    emergencia = items.get(i);
                    emergencia.setCheked(false);
                    itemsTiposSonidos.add(emergencia);
                }
            }
        }
        itemsSonidoTemp = itemsTiposSonidos;
        // As in onCreate, the array made here is dropped when the name is pointed at checkSonidos
        // below.
        checkSonidosTemp = new boolean[itemsSonidoTemp.size()];
        checkSonidos = new boolean[itemsTiposSonidos.size()];
        for (int i = 0; i < checkSonidos.length; i++) {
            checkSonidos[i] = itemsTiposSonidos.get(i).isCheked();
            Log.e("select", checkSonidos[i] + " " + i);
        }
        checkSonidosTemp = checkSonidos;
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.pop_up_window,
                (ViewGroup) findViewById(R.id.PopUpView));
        // The sound popup is anchored below relativeLayoutVistaSonido and shows only the rebuilt
        // itemsTiposSonidos.
        ConstraintLayout linearLayout1 = (ConstraintLayout) findViewById(R.id.relativeLayoutVistaSonido);
        pw = new PopupWindow(viewGroup, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setContentView(viewGroup);
        pw.showAsDropDown(linearLayout1);

        ListView list = (ListView) viewGroup.findViewById(R.id.dropDownList);
        DropDownListSonido adapter = new DropDownListSonido(this, itemsTiposSonidos, checEspeciales);
        list.setAdapter(adapter);
    }

    /**
     * Unlike areAllTrue, an empty array counts as all checked here. setChecked only shows the
     * state; the station flags change on taps alone.
     */
    public void updateCheckBox() {
        Boolean cheked = true;
        // Any single false entry turns the result off. The loop does not stop early, so it scans
        // the whole array.
        for (int i = 0; i < checkSelectedEstaciones.length; i++) {
            if (!checkSelectedEstaciones[i]) {
                cheked = false;
            }
        }
        checEstaciones.setChecked(cheked);
    }

    /**
     * The station popup receives the list passed in. The click handlers read itemsEstacion at the
     * moment of the click, so they pass the list most recently rebuilt by a tap on
     * checEstaciones.
     */
    private void initiatePopUpEstacion(ArrayList<EmergenciaConfiguracion> itemss) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.pop_up_window,
                (ViewGroup) findViewById(R.id.PopUpView));
        ConstraintLayout linearLayout1 = (ConstraintLayout) findViewById(R.id.relativeLayoutVista2);
        pw = new PopupWindow(viewGroup, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setContentView(viewGroup);
        pw.showAsDropDown(linearLayout1);
        ListView list = (ListView) viewGroup.findViewById(R.id.dropDownList);
        DropdowListAdapterEstacion adapter = new DropdowListAdapterEstacion(this, itemss, checEstaciones);
        list.setAdapter(adapter);
        // Reapplies the asset font to every text view under the activity's root view after the
        // popup is shown.
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content).getRootView();
        changeFonts(vg);

    }

    /**
     * Walks the view tree recursively from root. Button and EditText are TextView subclasses, so
     * the first branch sets their typeface. The font asset is loaded again on each call.
     */
    protected void changeFonts(ViewGroup root) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "tipografia.otf");
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(tf);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(tf);
            } else if (v instanceof ViewGroup) {
                changeFonts((ViewGroup) v);
            }
        }
    }

    ////// elements to wait
    Handler progressBarHandler = new Handler();
    /**
     * One dialog reference is shared by clicToBack, clicRefresh and onKeyDown. Each replaces it
     * before showing, and the posted runnable dismisses the current one.
     */
    ProgressDialog progressBar;

    /**
     * Runs the database refresh off the main thread and dismisses the spinner whether or not it
     * threw. The lists built in onCreate are not reloaded here.
     */
    public void clicRefresh(View view) {
        progressBar = new ProgressDialog(ConfiguracionActivity.this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Actualizando Base de datos...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    actulizaDatos();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        progressBar.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces the local stations with the web service's list, then inserts the downloaded types
     * without first deleting any, and loads the type images. If the station download throws, the
     * delete is never reached and the old stations remain.
     */
    public void actulizaDatos() throws ClientProtocolException,
            JSONException, IOException {
        WSConsume ws = new WSConsume(getApplicationContext());
        EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
        ArrayList<Estacion> estaciones = new ArrayList<>();
        estaciones = ws.getListaEstaciones();
        estacionesDAO.deleteEstacionesBD();
        Log.e("estaciones", "estacioness traidas" + estaciones.size());
        estacionesDAO.insertarEstacionesBD(estaciones);
        // actualizacion de tipos
        ArrayList<TipoEmergencia> tipos = new ArrayList<>();
        tipos = ws.getTipoEmergencias();
        TiposEmergenciaDAO tiposEmergenciaDAO = new TiposEmergenciaDAO(getApplicationContext());
        tiposEmergenciaDAO.insertarTiposBD(tipos);
        ManejadorImagen mi = new ManejadorImagen(getApplicationContext());
        mi.cargaImagenesTipos(tipos);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes the back key here, so this save-and-finish
        // path runs instead of the base back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            progressBar = new ProgressDialog(ConfiguracionActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Guardando Configuración...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setProgress(0);
            progressBar.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        saveDataUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.dismiss();
                            finish();
                        }
                    });
                }
            }).start();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Record count that is seeded from the stored configuration, changed by the seek bar, and
     * written by saveDataUser.
     */
    int cantidadDatosConfig;

    /**
     * Runs on a worker thread. It first rebuilds the sound list exactly as initiatePopUpSonido
     * does, so sound flags for types deselected since the popup last opened are dropped before
     * saving.
     */
    private void saveDataUser() {
        itemsTiposSonidos = new ArrayList<>();
        // Requires checkSonidosTemp to be as long as itemsSonidoTemp. Both are set from one list
        // in onCreate and in each rebuild.
        for (int i = 0; i < checkSonidosTemp.length; i++) {
            itemsSonidoTemp.get(i).setCheked(checkSonidosTemp[i]);
        }
        // identificamos el sonido por cada tipo de emergencia
        for (int i = 0; i < checkSelectedTipos.length; i++) {
            if (checkSelectedTipos[i]) {
                boolean coincide = false;
                for (EmergenciaConfiguracion itemSonido : itemsSonidoTemp) {
                    if (items.get(i).getId_image().equals(itemSonido.getId_image())) {
                        EmergenciaConfiguracion emergencia = new EmergenciaConfiguracion();
                        emergencia = itemSonido;
                        itemsTiposSonidos.add(emergencia);
                        coincide = true;
                    }
                }
                if (!coincide) {
                    EmergenciaConfiguracion emergencia = new EmergenciaConfiguracion();
                    emergencia = items.get(i);
                    emergencia.setCheked(false);
                    itemsTiposSonidos.add(emergencia);
                }
            }
        }
        itemsSonidoTemp = itemsTiposSonidos;
        checkSonidosTemp = new boolean[itemsSonidoTemp.size()];
        checkSonidos = new boolean[itemsTiposSonidos.size()];
        for (int i = 0; i < checkSonidos.length; i++) {
            checkSonidos[i] = itemsTiposSonidos.get(i).isCheked();
            Log.e("select", checkSonidos[i] + " " + i);
        }
        checkSonidosTemp = checkSonidos;

        JSONArray estaciones = new JSONArray();
        Map<String, String> allPreferences = new HashMap<String, String>();


        // Station ids are collected in itemsEstacion order. checkSelectedEstaciones is indexed
        // against that list, and both are rebuilt together.
        for (int i = 0; i < checkSelectedEstaciones.length; i++) {
            String id = itemsEstacion.get(i).getId_image().toString();
            // Every station gets a key: selected ones map to the station indicator and the rest to
            // an empty string.
            allPreferences.put(Constants.STATIONS_PREFIX + id, checkSelectedEstaciones[i] ?
                    Constants.STATION_INDICATOR : "");
            if (checkSelectedEstaciones[i]) {
                estaciones.put(itemsEstacion.get(i).getId_image());
            }
        }

        JSONArray tiposArreglo = new JSONArray();
        // The array is empty, so its text is "[]", which has no quotes to strip, and the parse
        // yields another empty array for the loop below to fill.
        String valores = tiposArreglo.toString().replace("\"", "");
        try {
            tiposArreglo = new JSONArray(valores.replace("\"", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Type ids are collected in items order from checkSelectedTipos. The items flags cannot be
        // used here because the loops that rebuild itemsTiposSonidos clear them.
        for (int i = 0; i < checkSelectedTipos.length; i++) {
            String idEmergencia = (items.get(i)).getId_image().toString();
            allPreferences.put(Constants.EMERGENCY_PREFIX + idEmergencia,
                    checkSelectedTipos[i] ? Constants.EMERGENCY_INDICATOR : "");
            if (checkSelectedTipos[i]) {
                tiposArreglo.put(items.get(i).getId_image());
            }
        }

        JSONArray tiposArregloEspeciales = new JSONArray();

        // itemsTiposSonidos holds only selected types, so each special type's key, already set to
        // the emergency indicator above, is overwritten with the special indicator. Example: type
        // 7 selected and special ends with the special indicator.
        for (int i = 0; i < checkSonidos.length; i++) {
            String idEmergencia = itemsTiposSonidos.get(i).getId_image().toString();
            if (checkSonidos[i]) {
                allPreferences.put(Constants.EMERGENCY_PREFIX + idEmergencia, Constants.SPECIAL_EMERGENCY_INDICATOR);
                tiposArregloEspeciales.put(itemsTiposSonidos.get(i).getId_image());
            }
        }
        // The three id arrays and the count replace the loaded configuration's values, and the
        // whole ConfigUser is written back through a new DAO.
        configUser.setListaEstaciones(estaciones);
        configUser.setTiposEmergencia(tiposArreglo);
        configUser.setListaTiposSonidoEspecial(tiposArregloEspeciales);
        configUser.setCantidadRegistros(cantidadDatosConfig);
        ConfigUserDAO configUserDAO = new ConfigUserDAO(getApplicationContext());
        configUserDAO.editarConfigUser(configUser);
    }
}
