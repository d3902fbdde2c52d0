/*
 * Builds an emergency search form with a start day, an end day, two free-text fields and a station
 * spinner whose first entry means all stations. The two date pickers share state: fechaminima
 * holds the start in millis, or -1 when none is chosen. fechaMaxima holds the end, and
 * fechaMaximaPrincipal holds the moment the view was set up, which caps the end picker. Picking an
 * end before the start, or with no start set, moves the start onto the end. The search runs
 * WSConsume on a worker thread, then on the main thread stores the results in ListEmergencias and
 * opens BusquedaDetalleActivity.
 */
package net.belmeren.apps.bomberoscr;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;

import org.json.JSONArray;

public class FragmentBusqueda extends Fragment {

    private EditText editTextBusqueda, editTextBusquedaEE;
    private ConstraintLayout imageButtonBuscar;
    private ConstraintLayout llFechaInicio;
    private TextView textViewFechaFin;
    private TextView textViewFechaInicio;
    private ConstraintLayout llfechafin;
    private Spinner spinnerEstaciones;
    private ProgressDialog progressBar;
    private Handler progressBarHandler = new Handler();
    /**
     * Reset to an empty list at the start of each search, so a failed request hands over an empty
     * list and not the previous results.
     */
    private ArrayList<Emergencia> emergencias;
    private ArrayList<Estacion> estaciones;
    private String[] estacionesArreglo;
    /**
     * The station filter sent with the search. It is empty for "Todas las Estaciones", otherwise
     * it holds one integer id. It stays null until the spinner first reports a selection.
     */
    private JSONArray idEstacionArray;


    /**
     * The start picker and its chosen day, month (0-based, as in Calendar and DatePicker) and
     * year.
     */
    private DatePickerDialog dialog;
    private int year;
    private int month;
    private int day;
    /**
     * Start of the range in epoch millis, or -1 while no start day has been picked.
     */
    private long fechaminima;
    /**
     * End of the range in millis. It first holds the current moment from setCurrentDateOnView,
     * then midnight of the day picked as the end. It is also the latest day the start picker
     * allows.
     */
    private long fechaMaxima;
    /**
     * The time setCurrentDateOnView ran. The end picker cannot go past it.
     */
    private long fechaMaximaPrincipal;
    /**
     * The end picker and its own day, month and year, kept apart from the start picker's.
     */
    private DatePickerDialog dialog2;
    private int year2;
    private int month2;
    private int day2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tab_clave, container, false);

        editTextBusqueda = v.findViewById(R.id.editTextBusqueda);
        editTextBusquedaEE = v.findViewById(R.id.editTextBusquedaEE);
        llFechaInicio = v.findViewById(R.id.llFechaInicio);
        llfechafin = v.findViewById(R.id.llfechafin);
        imageButtonBuscar = v.findViewById(R.id.imageButtonBuscar);
        textViewFechaInicio = v.findViewById(R.id.textViewFechaInicio);
        textViewFechaFin = v.findViewById(R.id.textViewFechaFin);
        spinnerEstaciones = v.findViewById(R.id.spinnerEstaciones);


        loadEvents();
        // The -1 marks that no start has been chosen. setCurrentDateOnView then fills both pickers
        // and both upper bounds with today.
        setFechaminima(-1);
        setCurrentDateOnView();
        loadEstaciones();

        return v;
    }

    private void loadEvents() {
        llFechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on the last start day chosen and cannot go past the current end,
                // fechaMaxima.
                dialog = new DatePickerDialog(getActivity(), datePickerListener, getYear(), getMonth(), getDay());
                dialog.getDatePicker().setMaxDate(getFechaMaxima());
                dialog.getDatePicker().setMaxDate(getFechaMaxima());
                dialog.show();
            }
        });
        llfechafin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog d = new Dialog(getActivity().getApplicationContext());
                d.setContentView(getLayoutInflater().inflate(R.layout.dialog_spinner, null));
                // Opens on the last end day. Its lower bound is the start only when one has been
                // chosen, and its upper bound is the moment the view was set up.
                dialog2 = new DatePickerDialog(getActivity(), datePickerListener2, getYear2(), getMonth2(), getDay2());
                Log.i("salida long", getFechaminima() + "");
                Date d1 = new Date(getFechaminima());
                Date d2 = new Date(getFechaMaxima());

                Log.w("datos", "datos" + d1.toString() + " y " + d2.toString());

                if (getFechaminima() != -1)
                    dialog2.getDatePicker().setMinDate(d1.getTime());
                dialog2.getDatePicker().setMaxDate(fechaMaximaPrincipal);
                dialog2.show();
            }
        });

        imageButtonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBusqueda();
            }
        });

        spinnerEstaciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new array each time, so going back to position 0 clears the filter. Position p
                // maps to estaciones.get(p - 1) because slot 0 is the all-stations entry; for
                // example, position 3 sends the third station's id. parseInt throws if that id is
                // not a decimal integer.
                idEstacionArray = new JSONArray();
                if (position > 0)
                    idEstacionArray.put(Integer.parseInt(estaciones.get(position - 1).getIdEstacion()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void loadEstaciones() {
        // Reads the stations on the calling thread, here the main thread during onCreateView.
        EstacionesDAO estacionesDAO = new EstacionesDAO(getActivity().getApplicationContext());
        estaciones = estacionesDAO.getEstacionesBD();
        // One slot more than the stations, for the leading all-stations entry. Station idx lands
        // in slot idx + 1 as "id - name", which matches the position - 1 lookup in the spinner
        // listener.
        estacionesArreglo = new String[estaciones.size() + 1];
        estacionesArreglo[0] = "Todas las Estaciones";
        int idx = 0;
        while (idx < estaciones.size()) {
            estacionesArreglo[idx + 1] = estaciones.get(idx).getIdEstacion() + " - " + estaciones.get(idx).getNombreEstacion();
            idx++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, estacionesArreglo);
        spinnerEstaciones.setAdapter(adapter);
    }

    private void loadBusqueda() {
        // Each search creates a new dialog. It is kept in progressBar so onDestroyView can close
        // it.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                emergencias = new ArrayList<Emergencia>();
                WSConsume wsConsume = new WSConsume(getActivity().getApplicationContext());

                Date fechaInicio;
                // With no start chosen, the range starts at fechaMaxima itself, so it runs from
                // the end value to the end value.
                if (getFechaminima() == -1)
                    fechaInicio = new Date(getFechaMaxima());
                else
                    fechaInicio = new Date(getFechaminima());
                Date fechaFin = new Date(getFechaMaxima());
                try {

                    // The emergency types come from the saved user configuration and are sent with
                    // every search.
                    ConfigUserDAO configUserDAO = new ConfigUserDAO(getContext());
                    ConfigUser configUser = new ConfigUser();
                    configUser = configUserDAO.getUserConfiguration();
                    JSONArray idEmerJSON = new JSONArray();
                    idEmerJSON = configUser.getTiposEmergencia();

                    // The two free-text fields are passed in this order, along with the station
                    // array built by the spinner listener.
                    emergencias = wsConsume.getEmergenciaBusqueda(fechaInicio, fechaFin, editTextBusqueda.getText().toString(), editTextBusquedaEE.getText().toString(), idEstacionArray, idEmerJSON);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The results screen opens even when the request threw, unless the fragment is
                // gone. ListEmergencias is the hand-off, so it must be filled before startActivity.
                progressBarHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        ListEmergencias.getInstance().setEmergencias(emergencias);
                        Intent intent = new Intent(getActivity(), BusquedaDetalleActivity.class);

                        startActivity(intent);
                        progressBar.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Takes the chosen start day. DatePicker months are 0-based, so 1 is added to the month. The
     * d/M/yyyy text, parsed with dd/MM/yyyy, gives midnight of that day in the default time zone;
     * selectedDay 7 with selectedMonth 2 gives "7/3/" plus the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            setYear(selectedYear);
            setMonth(selectedMonth);
            setDay(selectedDay);

            String dateString = Integer.toString(selectedDay) + "/" +
                    Integer.toString(selectedMonth + 1) + "/" + selectedYear;
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The start becomes that midnight, and the end picker then uses it as its lower bound.
            setFechaminima(date.getTime());
            // The label reads day-month-year with the month shifted by 1 and a trailing space.
            textViewFechaInicio.setText(new StringBuilder().append(getDay()).append("-").append(getMonth() + 1).append("-").append(getYear()).append(" "));
        }
    };

    /**
     * Takes the chosen end day and turns it into midnight the same way as the start listener.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            setYear2(selectedYear);
            setMonth2(selectedMonth);
            setDay2(selectedDay);

            String dateString = Integer.toString(selectedDay) + "/" +
                    Integer.toString(selectedMonth + 1) + "/" + selectedYear;

            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The yyyy-MM-dd text with T00:00:00 appended is only written to the log.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String reportDate;
            reportDate = df.format(date);
            reportDate = reportDate + "T00:00:00";
            Log.i("formato", reportDate + "");
            // The end becomes midnight of that day, which also becomes the start picker's upper
            // bound.
            setFechaMaxima(date.getTime());
            Log.d("fechas", dateString + "     " + getFechaminima());
            // When fechaminima is -1, new Date(-1) lies just before the epoch and after() is
            // false, hence the separate -1 test below.
            boolean cumpleCondicion = new Date(getFechaminima()).after(date);

            Log.d("es menor", "" + cumpleCondicion);


            // Si la fecha de inicio queda después de la final, se iguala a la final
            if (cumpleCondicion || getFechaminima() == -1) {

                // The start picker's fields copy the end picker's, so the next start dialog opens
                // on the end day.
                setYear(getYear2());
                setMonth(getMonth2());
                setDay(getDay2());
                setFechaminima(date.getTime());
                textViewFechaInicio.setText(new StringBuilder().append(getDay2()).append("-").append(getMonth2() + 1).append("-").append(getYear2()).append(" "));
            }
            textViewFechaFin.setText(new StringBuilder().append(getDay2()).append("-").append(getMonth2() + 1).append("-").append(getYear2()).append(" "));
        }
    };

    public void setCurrentDateOnView() {
        // Both pickers start on today. The month stays 0-based, and the labels add 1.
        final Calendar c = Calendar.getInstance();
        // set current date into variable
        setYear(c.get(Calendar.YEAR));
        setMonth(c.get(Calendar.MONTH));
        setDay(c.get(Calendar.DAY_OF_MONTH));


        setYear2(c.get(Calendar.YEAR));
        setMonth2(c.get(Calendar.MONTH));
        setDay2(c.get(Calendar.DAY_OF_MONTH));

        // set current date into textview
        textViewFechaInicio.setText(new StringBuilder().append(getDay()).append("-").append(getMonth() + 1).append("-").append(getYear()).append(" "));
        textViewFechaFin.setText(new StringBuilder().append(getDay()).append("-").append(getMonth() + 1).append("-").append(getYear()).append(" "));

        // Both upper bounds take the current time of day, not midnight. fechaminima stays -1, so
        // the start label shows today although no start value is stored.
        setFechaMaxima(c.getTimeInMillis());
        setFechaMaximaPrincipal(c.getTimeInMillis());

    }

    private long getFechaminima() {
        return fechaminima;
    }

    private void setFechaminima(long fechaminima) {
        this.fechaminima = fechaminima;
    }

    /**
     * Plain accessors. The month values are 0-based, as they come from Calendar and DatePicker.
     */
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getFechaMaxima() {
        return fechaMaxima;
    }

    public void setFechaMaxima(long fechaMaxima) {
        this.fechaMaxima = fechaMaxima;
    }

    public long getFechaMaximaPrincipal() {
        return fechaMaximaPrincipal;
    }

    public void setFechaMaximaPrincipal(long fechaMaximaPrincipal) {
        this.fechaMaximaPrincipal = fechaMaximaPrincipal;
    }

    public int getYear2() {
        return year2;
    }

    public void setYear2(int year2) {
        this.year2 = year2;
    }

    public int getMonth2() {
        return month2;
    }

    public void setMonth2(int month2) {
        this.month2 = month2;
    }

    public int getDay2() {
        return day2;
    }

    public void setDay2(int day2) {
        this.day2 = day2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the spinner of a search still running, whose window goes with the view
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }
}
