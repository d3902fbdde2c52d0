/*
 * Checks the emergency rules in the app's data classes without opening screens. It covers day
 * grouping in OrdenarEmergencia and the count and type limits WSConsume takes from the stored
 * ConfigUser. It also covers the two names each class of emergency can be asked by, the search
 * filters, and ManejadorImagen's answer for a damaged icon file. Before each test, ServidorPrueba
 * is started and a WSConsume is built on the application context. Expected counts and ids depend
 * on the server's records and on today's date.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.ManejadorImagen;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReglasEmergenciasTest {

    private Context app;
    /**
     * Shared by the tests; each call reads whichever ConfigUser guardaConfiguracion stored last.
     */
    private WSConsume ws;

    @Before
    public void inicia() throws Exception {
        ServidorPrueba.arranca();
        app = RuntimeEnvironment.getApplication();
        ws = new WSConsume(app);
    }

    @Test
    public void ordenarArrayJuntaCadaDiaAunqueLlegueSalteadoYFallaSinEmergencias() {
        ArrayList<Emergencia> lista = new ArrayList<>();
        // The offsets are days back, and the day-0 items are not adjacent, so grouping must gather
        // them across the gap. The expected keys "0", "1" and "2" line up with 0, 1 and 2 days
        // back.
        for (int dias : new int[]{0, 0, 1, 0, 2}) {
            Emergencia e = new Emergencia();
            e.setFecha(dia(-dias));
            lista.add(e);
        }
        HashMap<String, ArrayList<Emergencia>> grupos = new OrdenarEmergencia().ordenarArray(lista);

        assertEquals(3, grupos.size());
        assertEquals(Arrays.asList(lista.get(0), lista.get(1), lista.get(3)), grupos.get("0"));
        assertEquals(Arrays.asList(lista.get(2)), grupos.get("1"));
        assertEquals(Arrays.asList(lista.get(4)), grupos.get("2"));
        // An empty list is expected to throw IndexOutOfBoundsException; fail() fails the test if
        // the call returns normally.
        try {
            new OrdenarEmergencia().ordenarArray(new ArrayList<Emergencia>());
            fail();
        } catch (IndexOutOfBoundsException esperada) {
        }
    }

    @Test
    public void ultimasRespetanCantidadYTiposGuardados() throws Exception {
        // With types 1.1 and 7.1 and room for 50, eight records match. Lowering the count to 3
        // must return the first three of that list in the same order, and storing no types returns
        // nothing.
        guardaConfiguracion(50, "1.1", "7.1");
        List<Emergencia> lista = ws.retornaListaEmergencias();
        assertEquals(8, lista.size());
        for (Emergencia e : lista) {
            assertTrue(e.getCodigoTipoInsidente(), Arrays.asList("1.1", "7.1").contains(e.getCodigoTipoInsidente()));
        }

        guardaConfiguracion(3, "1.1", "7.1");
        assertEquals(ids(lista).subList(0, 3), ids(ws.retornaListaEmergencias()));

        guardaConfiguracion(50);
        assertEquals(0, ws.retornaListaEmergencias().size());
    }

    @Test
    public void lasDosFormasDeCadaClaseDanLaMismaRespuesta() throws Exception {
        // With every type stored, the data holds 27 real and 9 reported emergencies. Each class
        // must give the same ids in the same order under either of its names.
        guardaConfiguracion(50, todosLosTipos());
        List<String> reales = ids(ws.retornaListaEmergenciasPorTipo("Reales"));
        List<String> reportadas = ids(ws.retornaListaEmergenciasPorTipo("Reportadas"));

        assertEquals(27, reales.size());
        assertEquals(9, reportadas.size());
        assertEquals(reales, ids(ws.retornaListaEmergenciasPorTipo("Real")));
        assertEquals(reportadas, ids(ws.retornaListaEmergenciasPorTipo("Reportado")));
        assertTrue(reportadas.contains("1045303"));
    }

    @Test
    public void busquedaFiltraPorFechasEstacionTextoYNumeroEE() throws Exception {
        JSONArray todos = new JSONArray(Arrays.asList(todosLosTipos()));
        Date hoy = new Date();

        // dia gives midnight, so the range from three days back to yesterday is expected to hold
        // 13 records.
        assertEquals(13, ws.getEmergenciaBusqueda(dia(-3), dia(-1), "", "", null, todos).size());
        assertEquals(Arrays.asList("1045302", "1045301", "1045290", "1045289", "1045273", "1045271", "1045258", "1045226", "1045213"),
                ids(ws.getEmergenciaBusqueda(dia(-6), hoy, "", "", new JSONArray().put(1), todos)));
        assertEquals(Arrays.asList("1045301", "1045242", "1045228"),
                ids(ws.getEmergenciaBusqueda(dia(-6), hoy, "Colisión", "", new JSONArray(), todos)));
        assertEquals(Arrays.asList("1045301", "1045242", "1045228"),
                ids(ws.getEmergenciaBusqueda(dia(-6), hoy, "", "", new JSONArray(), new JSONArray().put("7.1"))));
        // The fourth argument is the EE number: 158702 finds one record in the last six days but
        // none within yesterday alone.
        assertEquals(Arrays.asList("1045272"), ids(ws.getEmergenciaBusqueda(dia(-6), hoy, "", "158702", null, todos)));
        assertEquals(0, ws.getEmergenciaBusqueda(dia(-1), dia(-1), "", "158702", null, todos).size());
    }

    @Test
    public void iconoGuardadoDaniadoCaeAlMasGeneral() throws Exception {
        // Writes plain text under the icon's name, so the file exists but holds no valid image.
        try (FileOutputStream archivo = new FileOutputStream(new File(app.getFilesDir(), "icon_emergencia_1_2.png"))) {
            archivo.write("sin terminar".getBytes());
        }
        // as Android does, data that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        final Bitmap[] icono = new Bitmap[1];
        // The lookup runs on a daemon thread that is joined for at most five seconds. If the
        // lookup never returns, isAlive stays true and the test fails instead of hanging, and the
        // daemon flag keeps the thread from holding the JVM open.
        Thread busca = new Thread(() -> icono[0] = new ManejadorImagen(app).retornaBitmapImagen("icon_emergencia_1_2"));
        busca.setDaemon(true);
        busca.start();
        busca.join(5000);

        assertFalse(busca.isAlive());
        assertNotNull(icono[0]);
    }

    /**
     * Stores a new ConfigUser with the given count and types, and with empty station and
     * special-sound lists. A call with no types stores an empty type array.
     */
    private void guardaConfiguracion(int cantidad, String... tipos) {
        ConfigUser config = new ConfigUser();
        config.setCantidadRegistros(cantidad);
        config.setTiposEmergencia(new JSONArray(Arrays.asList(tipos)));
        config.setListaEstaciones(new JSONArray());
        config.setListaTiposSonidoEspecial(new JSONArray());
        new ConfigUserDAO(app).insertConfigUser(config);
    }

    private static String[] todosLosTipos() {
        return new String[]{"1.1", "1.2", "1.3", "1.4", "2.1", "2.2", "3.1", "3.2", "3.3", "4.1", "4.2", "5.1", "5.2",
                "5.3", "6.1", "6.2", "6.3", "7.1", "7.2", "7.3", "8.1", "8.2", "9.1", "9.2", "9.3"};
    }

    /**
     * Keeps only idBoletaInsidente, in list order, so whole result lists compare as plain strings.
     */
    private static List<String> ids(List<Emergencia> lista) {
        List<String> ids = new ArrayList<>();
        for (Emergencia e : lista) {
            ids.add(e.getIdBoletaInsidente());
        }
        return ids;
    }

    private static Date dia(int dias) {
        Calendar c = Calendar.getInstance();
        // Clears the time fields before adding days, so dia(-6) is midnight six days ago whatever
        // the current time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }
}
