/*
 * Drives the emergency search screen's five tabs (by date, by station, other types, favourites and
 * free search) against the test data, reading each list through its adapter. Setup clicks the main
 * screen's button and builds BusquedaEmergenciasActivity from the intent that click queued,
 * because Robolectric records started activities instead of launching them. The helpers find a
 * tab's fragment by class and wait through ServidorPrueba.espera until its list has filled. They
 * then read section titles and row texts, and the intent a row click starts. Every assertion on
 * loaded data follows a wait on the list or view it reads.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusquedaEmergenciasTest {

    /**
     * Some tests replace this with a freshly built activity, and every helper reads tabs and
     * started intents through this field, so the helpers always act on the latest screen.
     */
    private BusquedaEmergenciasActivity emergencias;

    @Before
    public void inicia() throws Exception {
        MainActivity main = ServidorPrueba.primerInicio().get();
        main.findViewById(R.id.imageButton1).performClick();
        // The intent is taken from the main activity's queue, so the search screen is built with
        // whatever extras the button set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        emergencias = Robolectric.buildActivity(BusquedaEmergenciasActivity.class, intent).setup().get();
    }

    @Test
    public void fechaMuestraLasUltimasAgrupadasPorDia() throws Exception {
        ListView lista = lista(0, R.id.listViewFecha);

        // The count includes day header rows as well as emergencies: header 0 and today's six rows
        // fill positions 0 to 6, so yesterday's header lands at 7.
        assertEquals(36 + 13, lista.getAdapter().getCount());
        assertEquals("HOY (6)", titulo(lista, 0));
        assertEquals(dia(-1) + " (5)", titulo(lista, 7));
        // The row is found by boleta id rather than by position, so the check does not depend on
        // where that emergency falls within its day.
        int fila = fila(lista, "1045302");
        assertEquals("INCENDIO ESTRUCTURAL EE_158732", texto(lista, fila, R.id.tvEmergencia));
        assertTrue(texto(lista, fila, R.id.tvDireccion).endsWith("Mercado Municipal ATIENDE: Estación Heredia"));
        assertEquals("1045302", tocaFila(lista, fila).getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void fechaSinTiposGuardadosOSinServidorLoAvisa() throws Exception {
        ConfigUserDAO dao = new ConfigUserDAO(emergencias);
        ConfigUser config = dao.getUserConfiguration();
        // Saving an empty type list and then building a new activity makes the new screen read
        // this configuration on creation; the activity from setup is left as it was.
        config.setTiposEmergencia(new JSONArray());
        dao.editarConfigUser(config);
        emergencias = Robolectric.buildActivity(BusquedaEmergenciasActivity.class).setup().get();

        // lista() is not used here because it waits for a non-empty list, which this case never
        // produces; this wait only needs the adapter to exist.
        ServidorPrueba.espera(() -> vista(0) != null && ((ListView) vista(0).findViewById(R.id.listViewFecha)).getAdapter() != null);
        assertEquals(0, ((ListView) vista(0).findViewById(R.id.listViewFecha)).getAdapter().getCount());
        assertEquals("No tienes tipos de emergencias seleccionadas",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // After ServidorPrueba.sinServidor, the same rebuild ends in the connection error alert
        // instead of the empty-types alert.
        ServidorPrueba.sinServidor();
        emergencias = Robolectric.buildActivity(BusquedaEmergenciasActivity.class).setup().get();
        ServidorPrueba.espera(() -> vista(0) != null && ((ListView) vista(0).findViewById(R.id.listViewFecha)).getAdapter() != null);
        assertEquals("Error de Conexión\nRevise su configuración de red.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cerrarLaPantallaMientrasCargaNoFalla() throws Exception {
        // Port 0 lets the system choose a free port, and nothing ever accepts on this socket, so
        // requests sent to it stay pending until the try block closes it.
        try (ServerSocket mudo = new ServerSocket(0)) {
            Constants.URL_WS = "http://127.0.0.1:" + mudo.getLocalPort() + "/";
            // The whole lifecycle, down to destroy, runs while those requests are still open,
            // which is the case under test.
            Robolectric.buildActivity(BusquedaEmergenciasActivity.class).setup().pause().stop().destroy();
        }
        // the lists' requests fail once the silent server closes; their answers reach no screen
        final long fin = System.currentTimeMillis() + 1500;
        // The test has no assertion: it passes if nothing throws during this fixed 1.5-second
        // wait.
        ServidorPrueba.espera(() -> System.currentTimeMillis() > fin);
    }

    @Test
    public void lugarAgrupaPorEstacionEnOrdenDeNombre() throws Exception {
        ListView lista = lista(1, R.id.listViewOrdenEstacion);

        // This tab uses the same header-plus-rows layout as the date tab: Alajuela's header at 0
        // and its six rows put Cartago at 7, and Cartago's five rows put Central at 13.
        assertEquals(36 + 8, lista.getAdapter().getCount());
        assertEquals("Estación Alajuela (6)", titulo(lista, 0));
        assertEquals("Estación Cartago (5)", titulo(lista, 7));
        assertEquals("Estación Central (8)", titulo(lista, 13));
        int fila = fila(lista, "1045302");
        // Unlike the date tab, the address row here ends at the address itself, with no station
        // suffix.
        assertEquals("Heredia, Heredia centro, 100 m norte del Mercado Municipal", texto(lista, fila, R.id.tvDireccion));
        assertEquals("1045302", tocaFila(lista, fila).getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void otrasMuestraRealesYLuegoReportadas() throws Exception {
        ListView lista = lista(2, R.id.listViewFecha);
        // emergenciasEn drops the header rows, so 27 counts emergencies only.
        assertEquals(27, emergenciasEn(lista).size());
        assertEquals("HOY (4)", titulo(lista, 0));

        ((Spinner) vista(2).findViewById(R.id.tvTipos)).setSelection(1);
        // The adapter from the first load is already non-null, so the wait keys on the new count
        // of nine emergencies to tell that the spinner's reload has finished.
        ServidorPrueba.espera(() -> lista.getAdapter() != null && emergenciasEn(lista).size() == 9);
        assertEquals("HOY (2)", titulo(lista, 0));
        assertEquals("1045303", tocaFila(lista, fila(lista, "1045303")).getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void favoritasMuestraLaMarcadaEnElDetalle() throws Exception {
        ListView fecha = lista(0, R.id.listViewFecha);
        Intent intent = tocaFila(fecha, fila(fecha, "1045302"));
        EmergenciaDetalleActivity detalle = Robolectric.buildActivity(EmergenciaDetalleActivity.class, intent).setup().get();
        // The detail screen must show its consecutive number, meaning its data has loaded, before
        // the star is clicked.
        ServidorPrueba.espera(() -> ((TextView) detalle.findViewById(R.id.tvConsecutivo)).length() > 0);
        detalle.findViewById(R.id.imageButtonFavoritos).performClick();

        ListView lista = lista(3, R.id.listViewFavoritos);
        // One header and one row; the favourites header carries no count.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("HOY", titulo(lista, 0));
        assertEquals("INCENDIO ESTRUCTURAL EE_158732", texto(lista, 1, R.id.tvEmergencia));
        assertEquals("1045302", tocaFila(lista, 1).getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void favoritaGuardadaSinCodigoDeTipoSeMuestra() throws Exception {
        // The JSON read back on the next lines through retornaSharedPreferencesEmergencia comes
        // from this detail request.
        new WSConsume(emergencias).getEmergenciaDetalle("1045290");
        FavoritosEmergenciasDAO favoritos = new FavoritosEmergenciasDAO(emergencias);
        JSONObject guardada = new JSONObject(favoritos.retornaSharedPreferencesEmergencia(emergencias));
        // Blanking both type codes stores a favourite without a type code, which the favourites
        // list must still show and open on click.
        guardada.put("codigo_tipo_incidente_esp", "").put("codigo_tipo_incidente_despacho_esp", "");
        favoritos.insertarFavorito(guardada.toString(), 1045290);

        ListView lista = lista(3, R.id.listViewFavoritos);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("1045290", tocaFila(lista, 1).getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void busquedaConResultadosYSinEllos() throws Exception {
        pestana(4);
        View busqueda = vista(4);
        busqueda.findViewById(R.id.llFechaInicio).performClick();
        Calendar inicio = Calendar.getInstance();
        inicio.add(Calendar.DAY_OF_MONTH, -6);
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start date is set six days back through the real date picker and confirmed with its
        // positive button; idling the main looper lets the click's callback run before the text is
        // typed.
        selector.updateDate(inicio.get(Calendar.YEAR), inicio.get(Calendar.MONTH), inicio.get(Calendar.DAY_OF_MONTH));
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) busqueda.findViewById(R.id.editTextBusqueda)).setText("liberia");

        BusquedaDetalleActivity resultados = busca(busqueda);
        ListView lista = resultados.findViewById(R.id.lvEmergencias);
        // There are three day headers, at 0, 2 and 4, each followed by one row, and only today's
        // header carries a count.
        assertEquals(6, lista.getAdapter().getCount());
        assertEquals("HOY (1)", titulo(lista, 0));
        assertEquals(dia(-3), titulo(lista, 2));
        assertEquals(dia(-5), titulo(lista, 4));
        assertEquals("INCENDIO FORESTAL EE_158736", texto(lista, 1, R.id.tvEmergencia));

        ((EditText) busqueda.findViewById(R.id.editTextBusqueda)).setText("sin coincidencias");
        BusquedaDetalleActivity vacia = busca(busqueda);
        // The empty search still opens a results screen, which raises the no-results alert;
        // accepting the alert finishes only that screen and leaves the earlier results open.
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("La consulta no podujo resultados.", shadowOf(alerta).getMessage().toString());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vacia.isFinishing());
        assertFalse(resultados.isFinishing());
    }

    /**
     * Clicks search, waits for the started intent and builds the results activity from it.
     * getNextStartedActivity removes the intent it returns, so the intent is captured inside the
     * wait condition. The one-element array is used because a lambda cannot assign a local
     * variable.
     */
    private BusquedaDetalleActivity busca(View busqueda) throws Exception {
        busqueda.findViewById(R.id.imageButtonBuscar).performClick();
        final Intent[] siguiente = new Intent[1];
        ServidorPrueba.espera(() -> (siguiente[0] = shadowOf(emergencias).getNextStartedActivity()) != null);
        assertEquals(BusquedaDetalleActivity.class.getName(), siguiente[0].getComponent().getClassName());
        return Robolectric.buildActivity(BusquedaDetalleActivity.class, siguiente[0]).setup().get();
    }

    private void pestana(int posicion) throws Exception {
        ((TabLayout) emergencias.findViewById(R.id.tab_layout)).getTabAt(posicion).select();
        // The wait ends once vista finds a view for the selected tab's fragment.
        ServidorPrueba.espera(() -> vista(posicion) != null);
    }

    /**
     * Maps a tab position from 0 to 4 to its fragment class and returns the view of the first
     * attached fragment of that class, or null while there is none. A position outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    private View vista(int posicion) {
        List<Fragment> fragmentos = emergencias.getSupportFragmentManager().getFragments();
        Class<?>[] clases = {FragmentFecha.class, FragmentLugar.class, FragmentOtras.class, FragmentMarcadas.class, FragmentBusqueda.class};
        for (Fragment f : fragmentos) {
            if (clases[posicion].isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Selects the tab and waits until the list holds at least one row, so this helper cannot serve
     * a list that is expected to stay empty.
     */
    private ListView lista(int posicion, int id) throws Exception {
        pestana(posicion);
        final ListView lista = vista(posicion).findViewById(id);
        ServidorPrueba.espera(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        return lista;
    }

    private static String titulo(ListView lista, int posicion) {
        // Only header rows pass this cast to SectionItem.
        return ((SectionItem) lista.getAdapter().getItem(posicion)).getTitle();
    }

    private static String texto(ListView lista, int posicion, int id) {
        // Builds a new row view with no recycled view, so the text comes only from binding that
        // position.
        return ((TextView) lista.getAdapter().getView(posicion, null, lista).findViewById(id)).getText().toString();
    }

    private static List<Emergencia> emergenciasEn(ListView lista) {
        List<Emergencia> lasEmergencias = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (!((Item) lista.getAdapter().getItem(i)).isSection()) {
                lasEmergencias.add((Emergencia) lista.getAdapter().getItem(i));
            }
        }
        return lasEmergencias;
    }

    /**
     * Returns the first position whose item is an Emergencia with this boleta id. Header rows fail
     * the instanceof check, and an id that is absent fails the test.
     */
    private static int fila(ListView lista, String id) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object item = lista.getAdapter().getItem(i);
            if (item instanceof Emergencia && id.equals(((Emergencia) item).getIdBoletaInsidente())) {
                return i;
            }
        }
        throw new AssertionError("sin la emergencia " + id);
    }

    /**
     * The started intent is read from the activity in emergencias, so this helper only serves
     * lists shown inside that screen.
     */
    private Intent tocaFila(ListView lista, int posicion) {
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, 0);
        Intent intent = shadowOf(emergencias).getNextStartedActivity();
        assertEquals(EmergenciaDetalleActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Shifts today by the given number of days and formats the result as two-digit day and month
     * and four-digit year in the default time zone; dia(-1) gives yesterday's header text.
     */
    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }
}
