/*
 * Lets the user search past emergencies by a date range, two free-text fields and a station, then
 * lists the results grouped by day. onCreate fills the station spinner from the local database and
 * sets both dates to today. The two date-picker listeners keep the start date (fechaminima, where
 * -1 means not picked) no later than the end date, and clicFecha and clicFechaFin bound each
 * picker by the other date. clickVolverBusqueda runs the web query on a worker thread, then posts
 * back to the main thread to hide the search panel, show the list and call cargarDatos, which
 * builds section headers and rows. clickVolverBusquedaVer switches back to the search panel.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class TabClave extends BaseActivity {
    /**
     * Label for the start date, printed as day-month-year with the month shifted to 1-based.
     */
    private TextView tvDisplayDate;
    DatePickerDialog dialog;

    private TextView tvDisplayDate2;
    private DatePickerDialog dialog2;

    private TextView editTextBusqueda;
    private TextView editTextEE;

    private Spinner spinerEstaciones;

    String [] estacionesArreglo;
    private LinearLayout layoutBusqueda;
    private LinearLayout layoutLista;

    /**
     * Start-date parts in Calendar form, so month is 0-based (0 is January); every label adds 1
     * when printing it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * End-date parts, in the same 0-based month form as the start parts.
     */
    private int year2;
    private int month2;
    private int day2;

    /**
     * Range start in epoch milliseconds, or -1 while no start has been picked; the end-date
     * listener, the end picker's minimum and the search all read it.
     */
    private long fechaminima;
    /**
     * Range end in milliseconds; it is also the start picker's maximum, so a start chosen there
     * cannot pass it.
     */
    private long fechaMaxima;
    /**
     * Time captured once in setCurrentDateOnView; it caps the end picker so no later date can be
     * chosen.
     */
    private long fechaMaximaPrincipal;

    /**
     * Station filter sent to the web search: an empty array for all stations, or one parsed
     * station id. It stays null until the spinner reports a selection.
     */
    JSONArray idEstacionArray;

    ListView listaFecha;
    /**
     * Results of the last search; replaced on the worker thread and read by cargarDatos on the
     * main thread.
     */
    private ArrayList<Emergencia> emergencias;
    /**
     * Mixed list of section headers and Emergencia rows that backs the result ListView; a click
     * position indexes straight into it.
     */
    ArrayList<Item> items;
    ArrayList<Estacion>estaciones;
    ProgressDialog  progressBar;
    Handler progressBarHandler = new Handler();

    int codigoEstacionElegido = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_clave);
        // Marks the start date as not picked before the date labels are set up.
        setFechaminima(-1);

        setCurrentDateOnView();

        items = new ArrayList<>();

        layoutBusqueda = (LinearLayout)findViewById(R.id.layoutBusqueda);
        layoutLista = (LinearLayout) findViewById(R.id.layoutLista);

        listaFecha = (ListView)findViewById(R.id.listViewFecha);
        emergencias = new ArrayList<>();
        editTextBusqueda = (TextView)findViewById(R.id.editTextBusqueda);

        editTextEE = (TextView)findViewById(R.id.editTextBusquedaEE);
        spinerEstaciones = (Spinner) findViewById(R.id.spinnerEstaciones);

        EstacionesDAO estacionDAO = new EstacionesDAO(getApplicationContext());
        estaciones = estacionDAO.getEstacionesBD();
        // One extra slot, so index 0 holds the all-stations label and spinner position p maps to
        // estaciones.get(p - 1); with 3 stations the array has 4 entries.
        estacionesArreglo = new String[estaciones.size()+1];
        estacionesArreglo[0] = "Todas las Estaciones";
        for (int i = 0;i<estaciones.size();i++){
            estacionesArreglo[i+1] = estaciones.get(i).getIdEstacion()+" - "+estaciones.get(i).getNombreEstacion();
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this, R.layout.simple_spinner_item, estacionesArreglo);
        spinerEstaciones.setAdapter(adaptador);

        spinerEstaciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
                // A fresh array on each selection drops any earlier station, so position 0 leaves
                // it empty, which means no station filter.
                idEstacionArray = new JSONArray();
                // la posicion 0 es "Todas las Estaciones"
                if (pos > 0){
                    // The stored station id must be numeric text, because parseInt throws on
                    // anything else.
                    idEstacionArray.put(Integer.parseInt(estaciones.get(pos-1).getIdEstacion()));
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies the custom font to every text view once the layout has been inflated.
        changeFonts((ViewGroup)findViewById(android.R.id.content).getRootView());
    }
    /**
     * Rebuilds items from emergencias: each group returned by OrdenarEmergencia becomes a header
     * followed by its rows. An empty result shows an empty list and the no-results alert instead.
     */
    public void cargarDatos(){


        // A new list keeps headers and rows from an earlier search out of this one.
        items = new ArrayList<>();

        HashMap<String, ArrayList<Emergencia>> emergenciasORdenadas = new HashMap<>();
        OrdenarEmergencia ordenar = new OrdenarEmergencia();
        if (emergencias.size()>0){
            try{
                // If grouping throws IndexOutOfBoundsException, the connection-error alert is
                // shown and the map stays empty, so no groups are added below.
                emergenciasORdenadas = ordenar.ordenarArray(emergencias);
            }catch (IndexOutOfBoundsException e){
                crearAlerta();
            }

            SimpleDateFormat dia = new SimpleDateFormat("dd-MM-yyyy");
            ArrayList<Emergencia> emergenciasDia;

            Log.e("emergencias ordenadas",""+emergenciasORdenadas.values().size());
            // Groups are keyed by the strings "0", "1" and so on in display order, so looking up
            // "" + i walks them in sequence; the keys must run without gaps from "0".
            for (int i = 0;i<emergenciasORdenadas.size();i++){
                emergenciasDia = emergenciasORdenadas.get(""+i);
                // The first entry's date stands for the whole group, both for the today check and
                // for the header text.
                Date fechareal = emergenciasDia.get(0).getFecha();
                // Midnight today in the default time zone. The header reads HOY with the group
                // size only when the group date equals this instant exactly; for example, 5
                // emergencies dated today at 00:00:00.000 give "HOY (5)".
                Calendar fechaHoy = Calendar.getInstance();
                fechaHoy.set(Calendar.HOUR_OF_DAY,0);
                fechaHoy.set(Calendar.MINUTE,0);
                fechaHoy.set(Calendar.SECOND,0);
                fechaHoy.set(Calendar.MILLISECOND,0);
                if (fechaHoy.getTime().equals(fechareal)) {
                    items.add(new SectionItem("HOY (" + emergenciasDia.size() + ")"));
                } else {
                    // Other days are shown as day-month-year with no count.
                    items.add(new SectionItem(dia.format(emergenciasDia.get(0).getFecha())));
                }
                for(Emergencia em: emergenciasDia){
                    items.add(em);
                }
            }

            EntryAdapter adapter = new EntryAdapter(getApplicationContext(),items,0);
            listaFecha.setAdapter(adapter);
            listaFecha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                   // Header rows do nothing when tapped; an emergency opens the detail screen,
                   // which receives its incident id under the key idBoletaInsidente.
                   if (!items.get(position).isSection()){

                       String idBoletaInsidente =  ((Emergencia)(items.get(position))).getIdBoletaInsidente();

                       Intent intent = new Intent(getApplicationContext(),EmergenciaDetalleActivity.class);
                       intent.putExtra("idBoletaInsidente",idBoletaInsidente);
                       startActivity(intent);
                   }
                }
            });

        }else {
            // The adapter is still replaced, now with the empty items, so results from an earlier
            // search disappear.
            EntryAdapter adapter = new EntryAdapter(getApplicationContext(), items,0);
            listaFecha.setAdapter(adapter);
            crearAlertaResultados();
        }
    }
    /**
     * Shows a one-button dialog saying the search found nothing; the returned dialog is already on
     * screen.
     */
    private Dialog crearAlertaResultados() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bomberos CR");
        builder.setMessage("La consulta no podujo resultados.");

        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return builder.show();
    }

    /**
     * Start-date picker callback: it stores the chosen parts and the picker's time as fechaminima,
     * then prints the date in the start label.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            setYear(selectedYear);
            setMonth(selectedMonth);
            setDay(selectedDay);

            // The range start comes from the picker's CalendarView time in milliseconds instead of
            // being rebuilt from the three fields.
            long fechaMinima = view.getCalendarView().getDate();
            Date date = new Date(fechaMinima);
            setFechaminima(date.getTime());
            // set selected date into textview
            tvDisplayDate.setText(new StringBuilder().append(getDay())
                    .append("-").append((getMonth() + 1)).append("-")
                    .append(getYear()).append(" "));

        }
    };
    /**
     * End-date picker callback that keeps the range ordered: if the start is later than the new
     * end, or has not been picked, the start is moved onto the end date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            setYear2(selectedYear);
            setMonth2(selectedMonth);
            setDay2(selectedDay);

            long fechaPararLong = view.getCalendarView().getDate();
            Date fecha = new Date(fechaPararLong);

            SimpleDateFormat  formatoFecha = new SimpleDateFormat("yyyy-MM-dd");
            String dato = formatoFecha.format(fecha)+"T00:00:00";
            Log.i("formato",""+dato);

            // Stored before the comparison so the start picker's maximum follows the new end.
            setFechaMaxima(fecha.getTime());

            Log.d("fechas",fechaPararLong+"     "+getFechaminima());
            // With fechaminima at -1, new Date(-1) lies before any picked date, so after() is
            // false there; the separate -1 test below covers that case.
            boolean mayor = new Date(getFechaminima()).after(fecha);
            Log.d("es menor",""+mayor);
            // si la fecha inicial queda despues de la final (o no se eligio), se iguala a la final
            if (mayor || getFechaminima() == -1){
                setYear(getYear2());
                setMonth(getMonth2());
                setDay(getDay2());
                setFechaminima(fecha.getTime());
                // set selected date into textview
                tvDisplayDate.setText(new StringBuilder().append(getDay2())
                        .append("-").append((getMonth2() + 1)).append("-")
                        .append(getYear2()).append(" "));

            }
            // set selected date into textview
            tvDisplayDate2.setText(new StringBuilder().append(getDay2())
                    .append("-").append((getMonth2() + 1)).append("-")
                    .append(getYear2()).append(" "));
        }
    };

    /**
     * Get y fecha minima
     * @return fecha minima, -1 si no se ha elegido
     */
    private long getFechaminima() {
        return fechaminima;
    }

    /**
     * Set y fecha minima
     * @param fechaminima fecha minima
     */
    private void setFechaminima(long fechaminima) {
        this.fechaminima = fechaminima;
    }

    /**
     * Get y fecha maxima
     * @return fecha maxima
     */
    private long getFechaMaxima() {
        return fechaMaxima;
    }

    /**
     *
     * @param fechaMaxima fecha maxima
     */
    private void setFechaMaxima(long fechaMaxima) {
        this.fechaMaxima = fechaMaxima;
    }

    /**
     * Get year
     * @return ano
     */
    private int getYear() {
        return year;
    }

    /**
     * Set year
     * @param year year
     */
    private void setYear(int year) {
        this.year = year;
    }

    /**
     * Get month
     * @return mes
     */
    private int getMonth() {
        return month;
    }

    /**
     * set month
     * @param month mes
     */
    private void setMonth(int month) {
        this.month = month;
    }

    /**
     * Get day
     * @return dia
     */
    private int getDay() {
        return day;
    }

    /**
     * Set day
     * @param day dia
     */
    private void setDay(int day) {
        this.day = day;
    }

    /**
     * Get year2
     * @return ano
     */
    private int getYear2() {
        return year2;
    }

    /**
     * Set year 2
     * @param year2 year 2
     */
    private void setYear2(int year2) {
        this.year2 = year2;
    }

    /**
     * get month 2
     * @return month 2
     */
    private int getMonth2() {
        return month2;
    }

    /**
     * Set month 2
     * @param month2 month to 2
     */
    private void setMonth2(int month2) {
        this.month2 = month2;
    }

    /**
     * Get day 2
     * @return day 2
     */
    private int getDay2() {
        return day2;
    }

    /**
     * Set day 2
     * @param day2 day 2
     */
    private void setDay2(int day2) {
        this.day2 = day2;
    }

    /**
     * @return DatePicker
     */
    private View getPopupContent() { return new DatePicker(this); }

    /**
     * Opens the start picker at the stored start parts, capped at the current end so this side
     * cannot invert the range.
     */
    public void clicFecha(View view) {
        dialog = new DatePickerDialog(this,datePickerListener, getYear(), getMonth(), getDay());
        dialog.getDatePicker().setMaxDate(getFechaMaxima());
        dialog.getDatePicker().setMaxDate(getFechaMaxima());
        dialog.show();
    }
    /**
     * Opens the end picker at the stored end parts. Its lower bound is the start date when one has
     * been picked, and its upper bound is the time captured at startup, not the current end.
     */
    public void clicFechaFin(View view) {
        dialog2 = new DatePickerDialog(this,datePickerListener2, getYear2(), getMonth2(), getDay2());

        Log.i("salida long",""+getFechaminima());

        Date minimo = new Date(getFechaminima());
        Date maximo = new Date(getFechaMaxima());

        Log.w("datos","datos"+minimo.toString()+" y "+maximo.toString());
        // Skipped while fechaminima is -1, because that value would set a minimum one millisecond
        // before the epoch rather than a real start.
        if (getFechaminima() != -1) {
            dialog2.getDatePicker().setMinDate(minimo.getTime());
        }
        dialog2.getDatePicker().setMaxDate(fechaMaximaPrincipal);
        dialog2.show();
    }

    /**
     * Displays the current date of the system
     */
    public void setCurrentDateOnView() {
        tvDisplayDate = (TextView) findViewById(R.id.textViewFechaInicio);
        tvDisplayDate2 = (TextView) findViewById(R.id.textViewFechaFin);

        // Start and end parts both begin as today. The start label also shows today even though
        // fechaminima stays -1 until a start is picked.
        final Calendar c = Calendar.getInstance();
        int dateYear = c.get(Calendar.YEAR);
        int dateMonth = c.get(Calendar.MONTH);
        int dateDay = c.get(Calendar.DAY_OF_MONTH);
        setYear(dateYear);
        setMonth(dateMonth);
        setDay(dateDay);

        setYear2(dateYear);
        setMonth2(dateMonth);
        setDay2(dateDay);

        // set current date into textview
        tvDisplayDate.setText(new StringBuilder().append(getDay())
                .append("-").append((getMonth() + 1)).append("-").append(getYear())
                .append(" "));
        // set current date into textview
        tvDisplayDate2.setText(new StringBuilder().append(getDay())
                .append("-").append((getMonth() + 1)).append("-").append(getYear())
                .append(" "));
        // The end defaults to now, which also makes it the start picker's maximum until an end is
        // chosen.
        setFechaMaxima(c.getTimeInMillis());
        fechaMaximaPrincipal = c.getTimeInMillis();


    }

    /**
     * Shows a spinner the user cannot cancel and runs the search off the main thread. It then
     * always posts back to show the results and close the spinner, even when the call failed.
     */
    public void clickVolverBusqueda(View view){
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();
        Thread observacion2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a failed call leaves an empty list and cargarDatos shows the
                // no-results alert.
                emergencias = new ArrayList<>();
                listaFecha = (ListView)findViewById(R.id.listViewFecha);
                WSConsume ws = new WSConsume(getApplicationContext());
                Date fechaInicio = new Date();
                // With no start picked, both bounds equal fechaMaxima, so the search covers only
                // the end day.
                if (getFechaminima() == -1){
                    fechaInicio = new Date(getFechaMaxima());
                }else{
                    fechaInicio = new Date(getFechaminima());
                }
                Date fechaFinal = new Date(getFechaMaxima());
                try {

                    // The emergency-type filter comes from the saved user configuration, not from
                    // this screen.
                    ConfigUserDAO config = new ConfigUserDAO(TabClave.this);
                    ConfigUser newConfig = new ConfigUser();
                    newConfig = config.getUserConfiguration();
                    JSONArray tiposEmergencia = new JSONArray();
                    tiposEmergencia = newConfig.getTiposEmergencia();

                    // Both text fields are read on this worker thread; idEstacionArray is still
                    // null if the spinner has not yet reported a selection.
                    emergencias = ws.getEmergenciaBusqueda(fechaInicio, fechaFinal,
                            editTextBusqueda.getText().toString(),
                            editTextEE.getText().toString(),
                            idEstacionArray,
                            tiposEmergencia );
                }catch (ClientProtocolException e) {
                    // Each failure is only logged, and the results stay the empty list set above.
                    e.printStackTrace();
                }catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }catch (ParseException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                } catch (NoInternetConectionExceptio noInternetConectionExceptio) {
                    noInternetConectionExceptio.printStackTrace();
                }
                // View changes must run on the main thread, so they go through the Handler created
                // with the activity.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        layoutBusqueda.setVisibility(View.GONE);
                        layoutLista.setVisibility(View.VISIBLE);
                        cargarDatos();
                        progressBar.dismiss();
                    }
                });
            }
        });
        observacion2.start();
    }
    /**
     * Change the font to all views
     * @param root root element
     */
    protected void changeFonts(ViewGroup root) {
        // The font asset is loaded again on every call, recursive ones included.
        Typeface tipografia = Typeface.createFromAsset(getAssets(), "tipografia.otf");
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // Button and EditText are TextView subclasses, so this first branch already handles
            // them; any other ViewGroup is walked recursively.
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(tipografia);
            }else if (v instanceof Button){
                ((Button)v).setTypeface(tipografia);
            }else if (v instanceof EditText ) {
                ((EditText)v).setTypeface(tipografia);
            }else if (v instanceof ViewGroup)
                changeFonts((ViewGroup)v);
        }
    }
    /**
     * muestra una alerta de error de conexion
     */
    private Dialog crearAlerta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bomberos CR");
        builder.setMessage("Error de Conexión\nRevise su configuración de red.");

        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.show();
    }

    /**
     * Returns from the result list to the search panel, keeping the previous results and filters.
     */
    public void clickVolverBusquedaVer(View view){
        layoutBusqueda.setVisibility(View.VISIBLE);
        layoutLista.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_tab_clave, menu);
        return true;
    }
}
