/*
 * Shows a statistics chart in a WebView. The launching Intent supplies chart XML, a title and a
 * flag that picks horizontal bars or columns. A delayed task then builds an HTML page that loads
 * FusionCharts.js from the app assets and renders the XML into it. The page is sized from the
 * WebView's measured size converted to dp, which is why it is built two seconds after creation
 * rather than at once. A second WebView loads an ad page. A tappable control opens a popup listing
 * emergency types read through TiposEmergenciaDAO, and the shared clicTipos flag decides whether a
 * click opens it. The bundled typeface is applied to the window's text views.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.TiposEmergenciaDAO;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.Pantalla;

public class VerGraficos extends BaseActivity {
    private GoogleMap mapa;
    private TextView textViewNombreEstacion;
    private String latitud, longitud, nombreEstacion;
    private WebView webViewGraficos;
    private RadioGroup radioMapa;
    private String codEstacion, claveEstacion;
    private Estacion estacion;
    private ImageView botonBack;
    /**
     * Chart XML from the Intent extra "xml". Its double quotes are replaced before it is embedded
     * in the page script.
     */
    private String  xml = "";
    private String titulo;
    private TextView imagenTitulo;
    /**
     * True selects the bar2d chart and false selects column2d.
     */
    private boolean isCantidad;
    /**
     * The most recently shown types popup, which the touch interceptor dismisses.
     */
    private PopupWindow pw;
    private Animation traslate;
    /**
     * Toggled on each click of the types control. False means the next click builds and shows the
     * popup; true means the next click only resets the flag, so popups open on alternating clicks.
     */
    private boolean clicTipos=false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ver_graficos);


        botonBack =(ImageView) findViewById(R.id.imageButtonBack);
        botonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textViewTitulo = (TextView) findViewById(R.id.tvToolbarTitle);
        textViewTitulo.setText("ESTADÍSTICAS");

        // Same toggle logic as clicListaTipos, attached directly to the consTipos view.
        findViewById(R.id.consTipos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!clicTipos){
                TiposEmergenciaDAO tiposEmergenciaDAO = new TiposEmergenciaDAO(getApplicationContext());
                ArrayList<TipoEmergencia> listaDatosTiposDou = new ArrayList<>();
                listaDatosTiposDou = tiposEmergenciaDAO.getTiposBD();
                ArrayList<String> listaTipos = new ArrayList<>();
                for (TipoEmergencia tipoEmergencia : listaDatosTiposDou) {
                    // Each label is the code, a space, then the name; code 10 with name Fuego
                    // gives "10 Fuego".
                    listaTipos.add(tipoEmergencia.getCodigoEmergencia() + " " + tipoEmergencia.getNombreEmergencia());
                }

                clicTipos=true;

                initiatePopUpTipos(listaTipos,view);
                }
                else{
                    clicTipos=false;
                }

            }
        });

        findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(VerGraficos.this,ConfiguracionActivity.class);
                startActivity(i);
            }
        });
        WebView webViewAd = (WebView) findViewById(R.id.webView);

        webViewAd.getSettings().setJavaScriptEnabled(true);
        webViewAd.setEnabled(false);
        webViewAd.getSettings().setLoadWithOverviewMode(true);
        webViewAd.setHorizontalScrollBarEnabled(false);
        webViewAd.loadUrl(Constants.URL_AD);


        webViewGraficos = (WebView) findViewById(R.id.Grafico);
        webViewGraficos.getSettings().setJavaScriptEnabled(true);
        webViewGraficos.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewGraficos.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webViewGraficos.getSettings().setAllowFileAccess(true);
        webViewGraficos.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // This runs before layout, so it normally logs 0; the delayed task reads the size again.
        Log.d("tamaño alto",""+ webViewGraficos.getWidth());

        imagenTitulo =(TextView) findViewById(R.id.textViewTituloGrafico);

        // Without extras, xml stays empty and titulo stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.xml = extras.getString("xml");
            this.titulo = extras.getString("titulo");
            this.isCantidad = extras.getBoolean("cantidad");

        }


        imagenTitulo.setText(titulo);

        // Annual comparison charts hide the types selector.
        if(titulo.contains("Comparación anual")){
            findViewById(R.id.consTipos).setVisibility(View.GONE);
        }


        // The XML is placed inside a double-quoted JavaScript string in setXMLData, so a double
        // quote would end that literal early. Single quotes are still valid XML attribute
        // delimiters.
        xml = xml.replace("\"", "'");
        Handler handler = new Handler();
       final Runnable r = new Runnable() {
            public void run() {


                Pantalla pantalla = new Pantalla(getApplicationContext());

                Log.e("dpi", ""+pantalla.getDPI()/160F);

                double ancho = pantalla.getDPI();

                // Sizes are read here, after the delay, because a view reports width and height 0
                // until it has been laid out. They are converted to dp because page CSS pixels in
                // a WebView track dp.
                double anchoWebViewGrafico = pxToDp( webViewGraficos.getWidth());

                double altoWebViewGrafico = pxToDp(webViewGraficos.getHeight());


                // FusionCharts arguments are the swf name chosen by isCantidad, the chart id,
                // width, height, then two '0' arguments.
                String parameters = "<html><head><script type='text/javascript' src='FusionCharts.js'></script>"
                        + "</head>"
                        + "<body style=\"background-color:#DCDCDC; margin:0; padding:0;\">"
                        + "<div id='chart_container'>Chart will render here.</div>"
                        + "<script type='text/javascript'>var chart_object = new FusionCharts('"+((isCantidad)?"bar2d":"column2d")+".swf', 'data_chart','" + anchoWebViewGrafico + "', '" + altoWebViewGrafico + "', '0', '0');" +
                        "chart_object.setXMLData(\"" + xml +
                        "\");" + "chart_object.render('chart_container');" + "</script>" + "</body></html>";


                // This base URL makes the relative src 'FusionCharts.js' resolve to the file in
                // the app's assets folder, which the file access enabled above allows.
                webViewGraficos.loadDataWithBaseURL("file:///android_asset/", parameters, "text/html", "UTF-8", "");


                webViewGraficos.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {

                    }
                });






            }
        };

        // Two seconds give the layout pass time to finish before the runnable reads the chart
        // view's size.
        handler.postDelayed(r, 2000);




        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
        // Starting from the root view reaches the toolbar and every nested view.
        changeFonts(root);





    }


    /**
     * Converts dp to px by multiplying by the density scale and truncating; at density 2.0, 24 dp
     * becomes 48 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Divides by densityDpi/160, which is the density scale. At 480 dpi, a 1080 px width becomes
     * 1080 / 3 = 360 dp. It uses the system display metrics, not the activity's own.
     */
    public float pxToDp(float px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / (displayMetrics.densityDpi / 160f);
        return dp;
    }






    /**
     * Builds the popup, shows it below the clicked view, then fills its list with the given labels
     * through ListaTiposGraficosAdapter. The window sizes are fixed pixel values.
     */
    private void initiatePopUpTipos(ArrayList<String> listaTipos, View view) {
        LayoutInflater inflater = (LayoutInflater) VerGraficos.this.getSystemService(LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_tipos_estadisticas, null);

        Pantalla pantalla = new Pantalla(getApplicationContext());
        int tamaño = pantalla.getTamanoPantalla();


        ConstraintLayout relativeLayoutVista = (ConstraintLayout) findViewById(R.id.relativeLayoutVista2);


        // popup size depends on the screen size category reported by Pantalla
        if (tamaño == pantalla.XLARGE_SCREEN) {
            pw = new PopupWindow(650, 805);

        } else if (tamaño == pantalla.LARGE_SCREEN) {


            pw = new PopupWindow(620, 505);

        } else {


            pw = new PopupWindow(600, 500);

        }
        // A background drawable is set together with setOutsideTouchable so touches outside the
        // window are delivered as ACTION_OUTSIDE.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);


        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup close it and are consumed. All other events return
                // false, so the list still handles them.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });

        pw.setContentView(layout);

        // The window is shown before the adapter is attached, and the list fills in once the
        // adapter is set.
        pw.showAsDropDown(view);


        ListView listViewTipos = (ListView) layout.findViewById(R.id.dropDownListEstadisticas);


        ListaTiposGraficosAdapter listaTiposAdapter = new ListaTiposGraficosAdapter(getApplicationContext(), 1, listaTipos);
        listViewTipos.setAdapter(listaTiposAdapter);


    }




    /**
     * Same toggle as the consTipos listener, usable as a click handler that receives the clicked
     * view; the popup is anchored to that view.
     */
    public void clicListaTipos(View view) {
        if(!clicTipos){
            TiposEmergenciaDAO tiposEmergenciaDAO = new TiposEmergenciaDAO(getApplicationContext());
            ArrayList<TipoEmergencia> listaDatosTiposDou = new ArrayList<>();
            listaDatosTiposDou = tiposEmergenciaDAO.getTiposBD();
            ArrayList<String> listaTipos = new ArrayList<>();
            for (TipoEmergencia tipoEmergencia : listaDatosTiposDou) {
                listaTipos.add(tipoEmergencia.getCodigoEmergencia() + " " + tipoEmergencia.getNombreEmergencia());
            }

            clicTipos=true;

            initiatePopUpTipos(listaTipos,view);
        }
        else{
            clicTipos=false;
        }



    }

    public void clicToBack(View view) {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ver_graficos, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    /**
     * Walks the view tree depth first. Text views get the typeface, other view groups are recursed
     * into, and remaining views are left alone. The font asset is loaded again on every call,
     * including each recursive one.
     */
    protected void changeFonts(ViewGroup root) {
        Typeface font = Typeface.createFromAsset(getAssets(), "tipografia.otf");
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(font);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(font);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(font);
            } else if (v instanceof ViewGroup){
                changeFonts((ViewGroup) v);
            }
        }
    }


}
