/*
 * Lets the user pick a chart type and either a date range or a year range, fetches the matching
 * emergency figures through WSConsume on a worker thread, and opens VerGraficos with chart XML
 * built from them. The date and year pickers write into shared fields (start and end millis, the
 * day parts of each date, start and end years), and the chart request reads those fields when a
 * type button is pressed. onClickGraficar fetches the summary list and then posts back to the main
 * thread through progressBarHandler. For the two date-range types it hands the list to
 * llenaDetalleItems, which fetches per-item details on a second thread before building the XML;
 * the annual type builds its XML at once. A start date of -1 means none has been picked, and the
 * end date then stands in for it.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ItemGrafico;
import net.belmeren.apps.bomberoscr.graficos.GeneraGrafico;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.NumberPickerDialog;

public class Graficos extends BaseActivity {

    private LinearLayout layoutLista;
    private TextView textViewMensaje;
    private ListView listaItemEstacion;
    private Animation traslate;
    private ImageView botonBack;
    /**
     * Labels for the start date, end date, start year and end year. setCurrentDateOnView fills
     * them first, and the picker listeners rewrite them.
     */
    private TextView tvDisplayDate;
    private TextView tvDisplayDate2;
    private TextView tvDisplayDate3;
    private TextView tvDisplayDate4;
    /**
     * Each of these is rebuilt on every tap, so the dialog opens on the stored date or year and on
     * the latest bounds.
     */
    private DatePickerDialog dialog, dialog2;
    private NumberPickerDialog dialogAI, dialogAF;
    /**
     * Parts of the start date as last picked. The month is zero-based as in Calendar, so every
     * label adds 1 to it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Parts of the end date, laid out like the start parts. The end listener copies them into the
     * start parts when the start would fall after the end.
     */
    private int year2;
    private int month2;
    private int day2;
    /**
     * year3 is the default start year, the current year minus 4, and only feeds the first
     * start-year label. year4 is the current year and is the value the end-year picker jumps to
     * when a pick falls below the start year.
     */
    private int year3;
    private int year4;
    /**
     * Year range sent for the annual chart. By default it covers five years that end with the
     * current year.
     */
    private int anioInicio;
    private int anioFinal;

    /**
     * End of the date range in millis. It starts as the creation time and becomes midnight of the
     * day picked in the end dialog. It is also the cap for the start picker.
     */
    private long fechaMaxima;
    /**
     * Start of the date range in millis, or -1 while no start date has been picked. Both range
     * computations fall back to fechaMaxima when this is -1.
     */
    private long fechaminima;
    /**
     * Cap for the end picker, set once to the creation time. fechaMaxima can be lowered later, but
     * the end dialog still allows any day up to this one.
     */
    private long fechaMaximaPrincipal;

    private ConstraintLayout botonFechaInicio;
    private ConstraintLayout botonFechaFin;
    private ConstraintLayout botonDestacadas;
    private ConstraintLayout botonAtendidas;
    private ConstraintLayout botonAnual;
    private ConstraintLayout botonAnioInicio, botonAnioFin;

    private TextView editTextBusqueda;

    /**
     * XML built by the last detail run. It is sent as the "xml" extra and keeps its previous value
     * when a build throws.
     */
    String xmlSalida = "";
    ProgressDialog progressBar;
    /**
     * Created along with the activity on the main thread, so the Runnables that the worker threads
     * post here run on the UI thread, where the dialogs and activities are handled.
     */
    Handler progressBarHandler = new Handler();
    /**
     * Selected chart type. The button listeners or estadoBotones set it, and the worker threads
     * and their posted steps read it later.
     */
    private int tipoGrafico = 0;
    /**
     * These are the case labels in onClickGraficar. The check tipoGrafico < ANUAL
     * there also relies on ANUAL being the highest value.
     */
    private final int DESTACADO = 0;
    private final int FRECUENTE = 1;
    private final int ANUAL = 2;
    private WebView webView;
    /**
     * Title sent to VerGraficos as the "titulo" extra.
     */
    String titulo = "";
    Context context;

    /**
     * Becomes the same list object as itemsGraficos when llenaDetalleItems runs, so detail data
     * written into its items is also seen through itemsGraficos.
     */
    private ArrayList<ItemGrafico> itemsLlenos = new ArrayList<ItemGrafico>();
    /**
     * Set to false right after the detail thread starts and to true when that thread's posted step
     * runs.
     */
    private boolean seguir = false;
    /**
     * Summary list from the last request. Each request replaces it, the worker thread fills it,
     * and it is null after a failed fetch.
     */
    ArrayList<ItemGrafico> itemsGraficos = new ArrayList<>();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficos);
        // -1 marks "no start date picked" and must be set before any picker or chart request reads
        // it.
        setFechaminima(-1);
        // Sets the labels, both default dates, the default year range and both date caps before
        // any listener can read them.
        setCurrentDateOnView();
        botonDestacadas = findViewById(R.id.imageButtonDestacados);
        // Each of the three type buttons sets the type and title and then starts a request
        // straight away.
        botonDestacadas.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipoGrafico = DESTACADO;
                titulo = "Emergencias destacadas";
                onClickGraficar();

            }

        });

        botonAtendidas = findViewById(R.id.imageButtonAtendidas);
        botonAtendidas.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipoGrafico = FRECUENTE;
                titulo = "Emergencias más atendidas";
                onClickGraficar();

            }

        });

        botonAnual = findViewById(R.id.imageButtonAnual);
        botonAnual.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipoGrafico = ANUAL;
                titulo = "Comparación anual";
                onClickGraficar();

            }

        });

        textViewMensaje = findViewById(R.id.TextView01);
        new WSConsume(getApplicationContext());

        botonBack = findViewById(R.id.imageButtonBack);
        botonBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        findViewById(R.id.imgConfig).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Graficos.this, ConfiguracionActivity.class);
                        startActivity(intent);

                    }
                });

        botonFechaInicio = findViewById(R.id.llFechaInicio);

        // Opens the start picker on the stored start parts. It is capped at the current end date,
        // so a start later than the end can't be picked.
        botonFechaInicio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog = new DatePickerDialog(Graficos.this, datePickerListener,
                        getYear(), getMonth(), getDay());
                dialog.getDatePicker().setMaxDate(getFechaMaxima());
                dialog.getDatePicker().setMaxDate(getFechaMaxima());
                dialog.show();
            }

        });

        botonFechaFin = findViewById(R.id.llfechafin);
        botonFechaFin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Dialog d = new Dialog(getApplicationContext());
                d.setContentView(getLayoutInflater().inflate(
                        R.layout.dialog_spinner, null));

                // Opens the end picker on the stored end parts. Its floor is the picked start
                // date, and its cap is the creation time rather than the current end.
                dialog2 = new DatePickerDialog(Graficos.this,
                        datePickerListener2, getYear2(), getMonth2(), getDay2());
                Log.i("salida long", "" + getFechaminima());
                Date date = new Date(getFechaminima());
                Date date2 = new Date(getFechaMaxima());
                Log.w("datos", "datos" + date.toString() + " y "
                        + date2.toString());
                // With -1 no floor is set, so while no start exists the end can go back to any
                // day.
                if (getFechaminima() != -1) {
                    dialog2.getDatePicker().setMinDate(date.getTime());

                }
                dialog2.getDatePicker().setMaxDate(fechaMaximaPrincipal);

                dialog2.show();

            }

        });

        botonAnioInicio = findViewById(R.id.llAnioInicio);
        botonAnioInicio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The value listener is attached before the dialog is shown, and the stored year
                // is passed in after show().
                dialogAI = new NumberPickerDialog();
                dialogAI.setValueChangeListener(changeListener2);
                dialogAI.show(getFragmentManager(), "time picker");
                dialogAI.setValueActual(getAnioInicio());

            }

        });

        botonAnioFin = findViewById(R.id.llAniofin);
        botonAnioFin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same pattern as the start-year dialog, but with the listener that checks the
                // pick against the start year.
                dialogAF = new NumberPickerDialog();
                dialogAF.setValueChangeListener(changeListener);
                dialogAF.show(getFragmentManager(), "time picker");
                dialogAF.setValueActual(getAnioFinal());

            }

        });

        // Loads Constants.URL_AD with JavaScript on. setLoadWithOverviewMode zooms the page out to
        // fit the view's width, and the view itself is disabled.
        WebView view = (WebView) findViewById(R.id.webView);
        view.getSettings().setJavaScriptEnabled(true);
        view.setEnabled(false);

        view.getSettings().setLoadWithOverviewMode(true);
        view.setHorizontalScrollBarEnabled(false);

        view.loadUrl(Constants.URL_AD);
        // Passes the window's root view, so every text view on screen gets the asset font.
        changeFonts((ViewGroup) findViewById(android.R.id.content)
                .getRootView());
        // Registers this activity as the current context in the application singleton.
        BomberosApplication.getSingleton().setCurrentApplicationContext(this);

    }

    /**
     * Same start picker and cap as the listener in onCreate. It takes a View so that it can act as
     * a click handler.
     */
    public void clicFecha(View v) {
        dialog = new DatePickerDialog(Graficos.this, datePickerListener,
                getYear(), getMonth(), getDay());
        dialog.getDatePicker().setMaxDate(getFechaMaxima());
        dialog.getDatePicker().setMaxDate(getFechaMaxima());
        dialog.show();
    }

    /**
     * Same end picker as the listener in onCreate, with the same floor and cap.
     */
    public void clicFechaFin(View v) {
        Dialog d = new Dialog(getApplicationContext());
        d.setContentView(getLayoutInflater().inflate(R.layout.dialog_spinner,
                null));

        dialog2 = new DatePickerDialog(Graficos.this, datePickerListener2,
                getYear2(), getMonth2(), getDay2());
        Log.i("salida long", "" + getFechaminima());
        Date date = new Date(getFechaminima());
        Date date2 = new Date(getFechaMaxima());
        Log.w("datos", "datos" + date.toString() + " y " + date2.toString());

        if (getFechaminima() != -1) {
            dialog2.getDatePicker().setMinDate(date.getTime());

        }
        dialog2.getDatePicker().setMaxDate(fechaMaximaPrincipal);

        dialog2.show();

    }

    // display current date
    public void setCurrentDateOnView() {
        tvDisplayDate = (TextView) findViewById(R.id.textViewFechaInicio);
        tvDisplayDate2 = (TextView) findViewById(R.id.textViewFechaFin);
        tvDisplayDate3 = (TextView) findViewById(R.id.textViewAnioInicio);
        tvDisplayDate4 = (TextView) findViewById(R.id.textViewAnioFin);

        final Calendar c = Calendar.getInstance();
        setYear(c.get(Calendar.YEAR));
        setMonth(c.get(Calendar.MONTH));
        setDay(c.get(Calendar.DAY_OF_MONTH));

        setYear2(c.get(Calendar.YEAR));
        setMonth2(c.get(Calendar.MONTH));
        setDay2(c.get(Calendar.DAY_OF_MONTH));

        // Calendar months are zero-based, so a month index of 0 shows as 1. Labels read
        // day-month-year.
        tvDisplayDate.setText(new StringBuilder().append(getDay()).append("-")
                .append(getMonth() + 1).append("-").append(getYear())
                .append(" "));
        // The end label is built from the start parts, which hold the same values as the end parts
        // at this point.
        tvDisplayDate2.setText(new StringBuilder().append(getDay())
                .append("-").append(getMonth() + 1).append("-")
                .append(getYear()).append(" "));
        // Both caps come from the same instant. Only fechaMaxima changes when the user picks an
        // end date.
        setFechaMaxima(c.getTimeInMillis());
        fechaMaximaPrincipal = c.getTimeInMillis();
        // For a current year N the start year is N-4 and the end year is N, which counts five
        // years inclusively.
        setYear3(c.get(Calendar.YEAR) - 4);
        setAnioInicio(c.get(Calendar.YEAR) - 4);
        setYear4(c.get(Calendar.YEAR));
        setAnioFinal(c.get(Calendar.YEAR));
        tvDisplayDate3.setText(new StringBuilder().append(getYear3()));
        tvDisplayDate4.setText(new StringBuilder().append(getYear4()));

    }

    private long getFechaminima() {
        return fechaminima;
    }

    private void setFechaminima(long fechaminima) {
        this.fechaminima = fechaminima;
    }

    private long getFechaMaxima() {
        return fechaMaxima;
    }

    private void setFechaMaxima(long time) {
        this.fechaMaxima = time;
    }

    // set listener
    private DatePickerDialog.OnDateSetListener datePickerListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Stores the picked start parts. It then formats them and parses the result back with
            // SimpleDateFormat in the default time zone, which turns them into midnight millis for
            // fechaminima.
            setYear(selectedYear);
            setMonth(selectedMonth);
            setDay(selectedDay);
            // For example, day 5, month index 2 and year Y give "5/3/Y", and the "dd/MM/yyyy"
            // pattern reads that as day 5 of month 3. Fields without a leading zero still parse.
            String formato = Integer.toString(selectedDay) + "/"
                    + Integer.toString(selectedMonth + 1) + "/" + selectedYear;
            SimpleDateFormat datetime_format = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaInicial = null;
            try {
                fechaInicial = datetime_format.parse(formato);
            } catch (ParseException e) {

                e.printStackTrace();
            }

            setFechaminima(fechaInicial.getTime());

            tvDisplayDate.setText(new StringBuilder().append(getDay())
                    .append("-").append(getMonth() + 1).append("-")
                    .append(getYear()).append(" "));

        }
    };

    private DatePickerDialog.OnDateSetListener datePickerListener2 = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Stores the picked end parts and turns them into midnight millis for fechaMaxima, the
            // same way the start listener does.
            setYear2(selectedYear);
            setMonth2(selectedMonth);
            setDay2(selectedDay);
            String formato = Integer.toString(selectedDay) + "/"
                    + Integer.toString(selectedMonth + 1) + "/" + selectedYear;
            SimpleDateFormat datetime_format = new SimpleDateFormat("dd/MM/yyyy");
            Date fechaFinal = null;
            try {
                fechaFinal = datetime_format.parse(formato);
            } catch (ParseException e) {

                e.printStackTrace();
            }
            // The "yyyy-MM-dd" text with the "T00:00:00" suffix is only written to the log.
            SimpleDateFormat datetime_handler = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String created = datetime_handler.format(fechaFinal);
            created = created + "T00:00:00";
            Log.i("formato", "" + created);

            setFechaMaxima(fechaFinal.getTime());

            Log.d("fechas", formato + "     " + getFechaminima());
            // When fechaminima is -1 this date is one millisecond before the epoch, so after()
            // returns false. The explicit -1 check below covers that case.
            Date fechaInicial = new Date(getFechaminima());

            boolean isMenor = fechaInicial.after(fechaFinal);
            Log.d("es menor", "" + isMenor);
            // If the start is after the new end, or no start exists, the start is moved onto the
            // end day. For example, a start on day 20 and a new end on day 10 of the same month
            // both end up on day 10.
            if (isMenor || (getFechaminima() == -1)) {
                setYear(getYear2());
                setMonth(getMonth2());
                setDay(getDay2());
                setFechaminima(fechaFinal.getTime());

                tvDisplayDate.setText(new StringBuilder().append(getDay2())
                        .append("-").append(getMonth2() + 1).append("-")
                        .append(getYear2()).append(" "));

            }

            tvDisplayDate2.setText(new StringBuilder().append(getDay2())
                    .append("-").append(getMonth2() + 1).append("-")
                    .append(getYear2()).append(" "));

        }
    };

    /**
     * End-year listener. A pick below the start year makes the picker jump to year4, the current
     * year at creation, and the value the picker then shows becomes anioFinal. For example, with
     * start year S, picking S-2 leaves both the picker and anioFinal at year4.
     */
    public android.widget.NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int odlVal, int newVal) {
            if (picker.getValue() < getAnioInicio()) {
                picker.setValue(getYear4());
            }
            setAnioFinal(picker.getValue());
            tvDisplayDate4.setText("" + getAnioFinal());

        }

    };
    /**
     * Start-year listener. It takes the picked value as anioInicio without checking it against the
     * end year; only the end listener compares the two.
     */
    public android.widget.NumberPicker.OnValueChangeListener changeListener2 = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int odlVal, int newVal) {

            setAnioInicio(picker.getValue());
            tvDisplayDate3.setText("" + getAnioInicio());

        }

    };

    private int getYear() {
        return year;
    }

    private void setYear(int year) {
        this.year = year;
    }

    private int getMonth() {
        return month;
    }

    private void setMonth(int month) {
        this.month = month;
    }

    private int getDay() {
        return day;
    }

    private void setDay(int day) {
        this.day = day;
    }

    private int getYear2() {
        return year2;
    }

    private void setYear2(int year2) {
        this.year2 = year2;
    }

    private int getMonth2() {
        return month2;
    }

    private void setMonth2(int month2) {
        this.month2 = month2;
    }

    private int getDay2() {
        return day2;
    }

    private void setDay2(int day2) {
        this.day2 = day2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_graficos, menu);
        return true;
    }

    /**
     * Does the same thing as the system back button.
     */
    public void clicToBack(View view) {
        onBackPressed();
    }


    /**
     * These three only record the type and title through estadoBotones. Unlike the listeners in
     * onCreate, they don't start a request.
     */
    public void onClickDestacados(View view) {
        estadoBotones(view);

    }

    public void onClickAtendidas(View view) {
        estadoBotones(view);

    }

    public void onClickAnual(View view) {
        estadoBotones(view);
    }

    /**
     * Starts a chart request for the current tipoGrafico. It shows a spinner, fetches the summary
     * list on a new thread, and then decides on the UI thread whether to fetch details, open the
     * annual chart or show an alert.
     */
    public void onClickGraficar() {
        // The list is replaced before the thread starts, and the fetch result replaces it again.
        itemsGraficos = new ArrayList<ItemGrafico>();
        progressBar = new ProgressDialog(Graficos.this);
        // The spinner can't be cancelled. It stays up until the catch below, the posted step or,
        // for the date types, the step posted by llenaDetalleItems dismisses it.
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();
        new Thread(new Runnable() {
            public void run() {

                WSConsume consume = new WSConsume(getApplicationContext());
                Date fechaMin;
                // With no start picked, the range shrinks to the end date alone: both bounds get
                // the end date's millis.
                if (Graficos.this.getFechaminima() == -1) {
                    fechaMin = new Date(Graficos.this.getFechaMaxima());
                } else {
                    fechaMin = new Date(Graficos.this.getFechaminima());

                }
                Date fechaMax = new Date(Graficos.this.getFechaMaxima());
                try {
                    switch (tipoGrafico) {
                        case DESTACADO:
                            itemsGraficos = consume
                                    .getEmergenciasImportantesDescatacas(
                                            fechaMin, fechaMax);

                            break;
                        case FRECUENTE:
                            itemsGraficos = consume
                                    .getEmergenciasImportantesFrec(fechaMin,
                                            fechaMax);
                            break;
                        // The annual chart uses only the year range and ignores the date bounds
                        // computed above.
                        case ANUAL:
                            itemsGraficos = consume.getEmergenciasAnual(
                                    getAnioInicio(), getAnioFinal());
                            break;

                        default:
                            break;
                    }

                    // Throws if a call above left itemsGraficos null. The catch then dismisses the
                    // spinner and leaves itemsGraficos null, which the posted step reports as a
                    // connection error.
                    Log.e("items de graficos", itemsGraficos.size() + "");

                } catch (Exception e) {
                    itemsGraficos = null;
                    progressBar.dismiss();
                }

                // Back on the UI thread there are three outcomes: a non-empty list is charted, an
                // empty list shows "no data", and null shows the connection error.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        if (itemsGraficos != null && itemsGraficos.size() > 0) {

                            // The two date-range types need per-item details, so the spinner stays
                            // up and llenaDetalleItems takes over the rest of the flow.
                            if (tipoGrafico < ANUAL) {
                                Date fechaMin;
                                // Same fallback to the end date as in the worker thread, computed
                                // again from the fields as they stand now.
                                if (Graficos.this.getFechaminima() == -1) {
                                    fechaMin = new Date(Graficos.this
                                            .getFechaMaxima());
                                } else {
                                    fechaMin = new Date(Graficos.this
                                            .getFechaminima());

                                }
                                Date fechaMax = new Date(
                                        Graficos.this.getFechaMaxima());
                                llenaDetalleItems(itemsGraficos, fechaMin,
                                        fechaMax);

                            } else {
                                // The annual chart needs no second fetch, so the spinner closes
                                // here, before the XML is built.
                                progressBar.dismiss();
                                final GeneraGrafico gen = new GeneraGrafico(
                                        getApplicationContext());
                                try {
                                    String xml = gen
                                            .retornaXMLAnual(itemsGraficos);

                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            VerGraficos.class);
                                    intent.putExtra("xml", xml);
                                    intent.putExtra("titulo", titulo);
                                    // "cantidad" is true when there are more than five items, so 6
                                    // items give true and 5 give false.
                                    if (itemsGraficos.size() > 5) {
                                        intent.putExtra("cantidad", true);
                                    } else {
                                        intent.putExtra("cantidad", false);
                                    }
                                    startActivity(intent);

                                } catch (IllegalArgumentException e) {

                                    e.printStackTrace();
                                } catch (IllegalStateException e) {

                                    e.printStackTrace();
                                } catch (IOException e) {

                                    e.printStackTrace();
                                }

                            }
                        } else if (itemsGraficos != null) {

                            progressBar.dismiss();
                            crearAlerta("No hay datos en este rango de fechas");
                        } else {

                            progressBar.dismiss();
                            crearAlerta("Error de Conexión\nRevise su configuración de red.");
                        }

                    }
                });

            }
        }).start();

    }

    /**
     * Counts the detail runs that have finished. It is only changed on the UI thread.
     */
    private int contador = 0;

    /**
     * Fills each summary item with its detail data on a new thread, then builds the linked chart
     * XML on the UI thread and opens VerGraficos. It returns "" straight away, before any of that
     * work is done.
     */
    public String llenaDetalleItems(ArrayList<ItemGrafico> items,
                                    final Date fechaInicial, final Date fechaFinal) {

        // Keeps the caller's list object instead of copying it. This is why the XML step below can
        // read itemsGraficos and still see the details written here.
        itemsLlenos = items;
        new Thread(new Runnable() {
            public void run() {
                WSConsume consume = new WSConsume(getApplicationContext());

                for (int i = 0; i < itemsLlenos.size(); i++) {

                    // Each item has its own try, so a failed detail fetch is logged and the loop
                    // moves on to the next item; the item that failed keeps whatever details it
                    // had.
                    try {

                        // Each item is looked up by its own getCodigoTipoInsidente code within the
                        // same date range as the summary. The DESTACADO and FRECUENTE types call
                        // different detail methods, and an annual request never reaches this
                        // method.
                        if (tipoGrafico == DESTACADO) {

                            itemsLlenos
                                    .get(i)
                                    .setDetallesGrafico(
                                            consume.getEmergenciasImportantesDestacadosDetalle(
                                                    fechaInicial,
                                                    fechaFinal,
                                                    itemsLlenos
                                                            .get(i)
                                                            .getCodigoTipoInsidente()));
                        }
                        if (tipoGrafico == FRECUENTE) {
                            itemsLlenos
                                    .get(i)
                                    .setDetallesGrafico(
                                            consume.getEmergenciasImportantesFrecDetalle(
                                                    fechaInicial,
                                                    fechaFinal,
                                                    itemsLlenos
                                                            .get(i)
                                                            .getCodigoTipoInsidente()));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Runs on the UI thread after every item has been tried.
                progressBarHandler.post(new Runnable() {
                    public void run() {

                        contador++;
                        Log.e("contador", "items " + itemsLlenos.size());
                        seguir = true;
                        final GeneraGrafico gen = new GeneraGrafico(
                                getApplicationContext());
                        try {
                            // Builds the XML from itemsGraficos, the same list that was just
                            // filled, with the date range passed along to the builder.
                            xmlSalida = gen.retornaXMLConLink(itemsGraficos,
                                    "algo", fechaInicial, fechaFinal);

                        } catch (IllegalArgumentException e) {

                            e.printStackTrace();
                        } catch (IllegalStateException e) {

                            e.printStackTrace();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        // Closes the spinner from onClickGraficar whether or not the XML build
                        // threw.
                        progressBar.dismiss();

                        Intent intent = new Intent(getApplicationContext(),
                                VerGraficos.class);
                        intent.putExtra("xml", xmlSalida);
                        intent.putExtra("titulo", titulo);
                        // Same rule for "cantidad" as the annual path: more than five items gives
                        // true.
                        if (itemsGraficos.size() > 5) {
                            intent.putExtra("cantidad", true);
                        } else {
                            intent.putExtra("cantidad", false);
                        }
                        startActivity(intent);

                    }
                });

            }
        }).start();

        // Runs as soon as the thread has started, so seguir stays false until the posted step sets
        // it to true.
        seguir = false;

        return "";

    }

    /**
     * builder.show() creates the alert and shows it, then returns it. The Ok button only cancels
     * the dialog.
     */
    private Dialog crearAlerta(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bomberos CR");

        builder.setMessage(mensaje);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return builder.show();
    }

    /**
     * Maps the tapped view's id to a chart type and title, and leaves the dates alone. The annual
     * title here mentions the five-year span, unlike the shorter title set by the listener in
     * onCreate.
     */
    public void estadoBotones(View v) {

        switch (v.getId()) {
            case R.id.imageButtonDestacados:
                tipoGrafico = DESTACADO;
                titulo = "Emergencias destacadas";

                break;

            case R.id.imageButtonAtendidas:
                tipoGrafico = FRECUENTE;
                titulo = "Emergencias más atendidas";

                break;

            case R.id.imageButtonAnual:
                tipoGrafico = ANUAL;
                titulo = "Comparación anual (últimos 5 años)";
                break;

            default:
                break;
        }
    }

    /**
     * Walks the view tree recursively and loads a new Typeface from the asset on every call,
     * nested groups included. Every TextView child, subclasses included, gets the font, and only
     * the other ViewGroups are descended into.
     */
    protected void changeFonts(ViewGroup v) {

        Typeface font = Typeface.createFromAsset(getAssets(),
                "tipografia.otf");

        int tamano = v.getChildCount();
        for (int i = 0; i < tamano; i++) {
            View vista = v.getChildAt(i);
            if (vista instanceof TextView) {
                TextView txt = (TextView) vista;
                txt.setTypeface(font);
            } else if (vista instanceof Button) {
                Button btn = (Button) vista;
                btn.setTypeface(font);
            } else if (vista instanceof EditText) {
                EditText edt = (EditText) vista;
                edt.setTypeface(font);
            } else if (vista instanceof ViewGroup) {
                changeFonts((ViewGroup) vista);

            }
        }

    }

    public int getYear3() {
        return year3;
    }

    public void setYear3(int year) {
        this.year3 = year;
    }

    public int getYear4() {
        return year4;
    }

    public void setYear4(int year4) {
        this.year4 = year4;
    }

    /**
     * Start and end of the annual range. The year listeners set these, and onClickGraficar reads
     * them on its worker thread.
     */
    public int getAnioInicio() {
        return anioInicio;
    }

    public void setAnioInicio(int anioInicio) {
        this.anioInicio = anioInicio;
    }

    public int getAnioFinal() {
        return anioFinal;
    }

    public void setAnioFinal(int anioFinal) {
        this.anioFinal = anioFinal;
    }

}
