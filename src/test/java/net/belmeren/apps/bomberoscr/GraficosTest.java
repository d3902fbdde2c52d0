/*
 * Drives the charts screen under Robolectric the way a user would: it picks dates or years in the
 * dialogs the screen opens, presses a chart button, waits for the intent of the next screen, and
 * checks the chart XML carried in that intent's "xml" extra. abreGraficos goes through
 * ServidorPrueba.primerInicio first, so the app has stored what the server sends before the charts
 * screen is built. The same intent then builds VerGraficos, which is checked for its title, the
 * page loaded into its WebView and its legend popup. The JDK DOM parser reads the XML, and barras
 * flattens it to "label=value" text so a whole chart compares as one string.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import net.belmeren.apps.bomberoscr.dao.TiposEmergenciaDAO;
import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Robolectric simulates the activities, dialogs, popups and main looper on the JVM. The shadows
 * reached through shadowOf record started intents, the latest dialog and WebView loads.
 */
@RunWith(RobolectricTestRunner.class)
public class GraficosTest {

    /**
     * Runs before every test, so each test starts with ServidorPrueba started.
     * rangoSinEmergenciasOSinServidorLoAvisa switches the server off within its own run with
     * sinServidor.
     */
    @Before
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
    }

    /**
     * Sets the start date six days back, so the range covers seven days counting today. It then
     * asks for the highlighted chart and checks both the top-level bars and the drill-down chart
     * linked from the first bar.
     */
    @Test
    public void destacadasMuestraUnaBarraPorTipoConSusProvincias() throws Exception {
        Graficos graficos = abreGraficos();
        // The start-date row opens the DatePickerDialog that eligeFecha fills. The click must come
        // first because eligeFecha reads the latest dialog.
        graficos.findViewById(R.id.llFechaInicio).performClick();
        Calendar inicio = Calendar.getInstance();
        inicio.add(Calendar.DAY_OF_MONTH, -6);
        eligeFecha(inicio);
        graficos.findViewById(R.id.imageButtonDestacados).performClick();
        Intent intent = esperaPantalla(graficos);

        // the last seven days of datos.json: 1.1 four times (Heredia, Puntarenas, San José, Alajuela)
        Element grafico = documento(intent.getStringExtra("xml")).getDocumentElement();
        assertEquals("1.1=4 1.2=1 1.3=1 1.4=1 2.1=1 2.2=1 4.1=1 4.2=1 5.1=1 5.2=1 5.3=1 6.1=1 6.2=1 6.3=1",
                barras(grafico));
        // The first set is 1.1, the only type with four. Its link has the form newchart-xml-<id>
        // and names the linkeddata element with that id, whose first chart child holds the
        // per-province bars.
        Element primera = hijos(grafico, "set").get(0);
        // If no linkeddata id matches, provincias stays null and barras throws a
        // NullPointerException, which still fails the test.
        Element provincias = null;
        for (Element enlazado : hijos(grafico, "linkeddata")) {
            if (primera.getAttribute("link").equals("newchart-xml-" + enlazado.getAttribute("id"))) {
                provincias = hijos(enlazado, "chart").get(0);
            }
        }
        assertEquals("San José=1 Alajuela=1 Heredia=1 Puntarenas=1", barras(provincias));

        VerGraficos ver = Robolectric.buildActivity(VerGraficos.class, intent).setup().get();
        assertEquals("Emergencias destacadas", ((TextView) ver.findViewById(R.id.textViewTituloGrafico)).getText());
        // Runs main-looper work that is due within two seconds of simulated time, so the WebView's
        // last load is in place before it is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String pagina = shadowOf((WebView) ver.findViewById(R.id.Grafico)).getLastLoadDataWithBaseURL().data;
        assertTrue(pagina.contains("src='FusionCharts.js'"));
        assertTrue(pagina.contains("new FusionCharts('bar2d.swf'"));
        // The page is expected to embed the XML with its double quotes turned into single quotes,
        // so the same replace is applied before the contains check.
        assertTrue(pagina.contains(intent.getStringExtra("xml").replace("\"", "'")));
    }

    /**
     * Builds Graficos directly, without the app's first start, and sets only the end date, twenty
     * days back. That range is expected to hold no emergencies, so an alert appears and no screen
     * opens.
     */
    @Test
    public void rangoSinEmergenciasOSinServidorLoAvisa() throws Exception {
        Graficos graficos = Robolectric.buildActivity(Graficos.class).setup().get();
        graficos.findViewById(R.id.llfechafin).performClick();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -20);
        eligeFecha(dia);
        graficos.findViewById(R.id.imageButtonDestacados).performClick();
        // The alert appears asynchronously, so the test waits for it instead of asserting at once.
        // The null check covers reads made before any dialog exists.
        ServidorPrueba.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No hay datos en este rango de fechas".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // getNextStartedActivity returns null when no activity was started, so this proves the
        // chart screen was not opened.
        assertNull(shadowOf(graficos).getNextStartedActivity());

        // After sinServidor, the same button must fail to connect. An alert already exists from
        // the first step, so only the latest message is compared.
        ServidorPrueba.sinServidor();
        graficos.findViewById(R.id.imageButtonDestacados).performClick();
        ServidorPrueba.espera(() -> "Error de Conexión\nRevise su configuración de red.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertNull(shadowOf(graficos).getNextStartedActivity());
    }

    /**
     * With a current year Y, the start is set to Y-2 and the end to Y-3. Once the end is reset,
     * the chart spans Y-2, Y-1 and Y: three bars in ascending order.
     */
    @Test
    public void comparacionAnualDaUnaBarraPorAnio() throws Exception {
        Graficos graficos = abreGraficos();
        int anio = Calendar.getInstance().get(Calendar.YEAR);
        graficos.findViewById(R.id.llAnioInicio).performClick();
        eligeAnio(anio - 2);
        // an end year before the start is reset to the current year
        graficos.findViewById(R.id.llAniofin).performClick();
        eligeAnio(anio - 3);
        assertEquals("" + anio, ((TextView) graficos.findViewById(R.id.textViewAnioFin)).getText().toString());
        graficos.findViewById(R.id.imageButtonAnual).performClick();
        Intent intent = esperaPantalla(graficos);

        List<Element> barras = hijos(documento(intent.getStringExtra("xml")).getDocumentElement(), "set");
        assertEquals(3, barras.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("" + (anio - 2 + i), barras.get(i).getAttribute("label"));
        }
        VerGraficos ver = Robolectric.buildActivity(VerGraficos.class, intent).setup().get();
        // The legend trigger consTipos is expected to be hidden for the yearly chart.
        assertEquals(View.GONE, ver.findViewById(R.id.consTipos).getVisibility());
    }

    /**
     * Opens the attended-emergencies chart, then the legend popup from consTipos. The popup must
     * list every stored type as code, a space and name, in the DAO's order.
     */
    @Test
    public void leyendaListaLosTiposGuardados() throws Exception {
        Graficos graficos = abreGraficos();
        graficos.findViewById(R.id.imageButtonAtendidas).performClick();
        VerGraficos ver = Robolectric.buildActivity(VerGraficos.class, esperaPantalla(graficos)).setup().get();
        ver.findViewById(R.id.consTipos).performClick();

        PopupWindow leyenda = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(leyenda.isShowing());
        ListView lista = leyenda.getContentView().findViewById(R.id.dropDownListEstadisticas);
        ArrayList<TipoEmergencia> tipos = new TiposEmergenciaDAO(RuntimeEnvironment.getApplication()).getTiposBD();
        // The stored catalogue has 25 types, so the list must have as many rows.
        assertEquals(25, tipos.size());
        assertEquals(tipos.size(), lista.getCount());
        for (int i = 0; i < tipos.size(); i++) {
            assertEquals(tipos.get(i).getCodigoEmergencia() + " " + tipos.get(i).getNombreEmergencia(),
                    lista.getAdapter().getItem(i));
        }
    }

    /** Starts the app as the user does, waits until it has stored what the server sends, and opens the charts. */
    private Graficos abreGraficos() throws Exception {
        MainActivity main = ServidorPrueba.primerInicio().get();
        // Finds the launcher by its visible text rather than by id, searching the whole decor
        // view. If no view matches, busca returns null and performClick throws.
        busca(main.getWindow().getDecorView(),
                v -> v instanceof TextView && "Gráficos".equals(((TextView) v).getText().toString())).performClick();
        // The charts screen is built from the very intent MainActivity started, so any extras it
        // carries reach Graficos.
        return Robolectric.buildActivity(Graficos.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first, pre-order search that returns the first match, or null. The view itself is
     * tested before its children, and children are visited in index order. The instanceof check
     * sits in the loop condition, so a view that is not a ViewGroup ends the loop at once.
     */
    private static View busca(View vista, Predicate<View> buscada) {
        if (buscada.test(vista)) {
            return vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View encontrada = busca(((ViewGroup) vista).getChildAt(i), buscada);
            if (encontrada != null) {
                return encontrada;
            }
        }
        return null;
    }

    /**
     * The latest dialog must be a DatePickerDialog, or the cast throws. Calendar.MONTH is
     * zero-based, as updateDate expects, so it is passed unchanged. Idling after the positive
     * click delivers the date to the screen before the next step.
     */
    private static void eligeFecha(Calendar dia) {
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Turns the year picker as the user does: the picker takes the value and tells its listener. */
    private static void eligeAnio(int anio) {
        // Idles first so the dialog opened by the preceding click exists before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker selector = (NumberPicker) busca(dialogo.getWindow().getDecorView(), v -> v instanceof NumberPicker);
        int anterior = selector.getValue();
        selector.setValue(anio);
        // NumberPicker.setValue does not call its listener, so the listener registered on the
        // picker is invoked explicitly with the previous and new values.
        shadowOf(selector).getOnValueChangeListener().onValueChange(selector, anterior, anio);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A one-element array lets the lambda keep the intent it found. getNextStartedActivity removes
     * the intent it returns, so the value must be kept from the same call that made the condition
     * true.
     */
    private static Intent esperaPantalla(Activity actividad) throws Exception {
        Intent[] abierta = new Intent[1];
        ServidorPrueba.espera(() -> (abierta[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return abierta[0];
    }

    private static Document documento(String xml) throws Exception {
        // Uses a default, non-namespace-aware builder. Malformed XML throws, which fails the
        // calling test.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Looks only at direct children, keeping elements with the given name in document order and
     * skipping text and whitespace nodes. It returns an empty list when none match.
     */
    private static List<Element> hijos(Element padre, String nombre) {
        List<Element> lista = new ArrayList<>();
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && nombre.equals(n.getNodeName())) {
                lista.add((Element) n);
            }
        }
        return lista;
    }

    /** "label=value" of the chart's bars, in order. */
    private static String barras(Element grafico) {
        StringBuilder texto = new StringBuilder();
        for (Element barra : hijos(grafico, "set")) {
            // A space goes before every entry but the first. For example, sets 1.1 with value 4
            // and 1.2 with value 1 give "1.1=4 1.2=1".
            texto.append(texto.length() > 0 ? " " : "").append(barra.getAttribute("label")).append("=")
                    .append(barra.getAttribute("value"));
        }
        return texto.toString();
    }
}
