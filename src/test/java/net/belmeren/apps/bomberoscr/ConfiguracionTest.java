/*
 * Exercises the settings screen opened from the main screen. One test toggles rows in the type,
 * station and special-sound popups, saves by going back, and reads the choices again on a second
 * screen. Rows are read as laid-out children of Robolectric's latest popup window, so each popup
 * is opened and the main looper idled before its rows are touched. Another test replaces the
 * stored stations before a server update. A third builds both drop-down adapters directly for a
 * type whose row has no icon.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.entity.EmergenciaConfiguracion;
import net.belmeren.apps.bomberoscr.entity.Estacion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    private Application app;
    private MainActivity main;

    @Before
    public void arranca() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every abreConfiguracion call starts from this main screen.
        main = ServidorPrueba.primerInicio().get();
    }

    @Test
    public void tipoEstacionYSonidoSeGuardanYSeLeenAlVolver() throws Exception {
        ConfiguracionActivity pantalla = abreConfiguracion();
        // Both master switches start on, which the later checks that they are off depend on.
        assertTrue(pantalla.checTipos.isChecked() && pantalla.checEstaciones.isChecked());
        // Row 0 is switched once in each of the three popups.
        pulsaFila(pantalla, R.id.conTipos, 0);
        pulsaFila(pantalla, R.id.conEstaciones, 0);
        pulsaFila(pantalla, R.id.conEspeciales, 0);
        assertFalse(pantalla.checTipos.isChecked());
        assertFalse(pantalla.checEstaciones.isChecked());
        pantalla.findViewById(R.id.imageButtonBack).performClick();
        ConfigUserDAO dao = new ConfigUserDAO(app);
        // The saved station list shrinking to seven is the sign that the save triggered by the
        // back click has landed.
        ServidorPrueba.espera(() -> dao.getUserConfiguration().getListaEstaciones().length() == 7);

        // only the switched row changes: 1.1 and the first station (E01, id 1) off, 1.2's sound on
        ConfigUser guardada = dao.getUserConfiguration();
        assertEquals(24, guardada.getTiposEmergencia().length());
        assertFalse(guardada.getTiposEmergencia().toString().contains("\"1.1\""));
        assertEquals("[2,3,4,5,6,7,8]", guardada.getListaEstaciones().toString());
        assertEquals("[\"1.2\"]", guardada.getListaTiposSonidoEspecial().toString());
        assertTrue(pantalla.isFinishing());

        // This second screen is built after the save, so its state can only come from the stored
        // configuration.
        ConfiguracionActivity otra = abreConfiguracion();
        assertFalse(otra.checTipos.isChecked());
        assertFalse(otra.checEstaciones.isChecked());
        // In each popup the switched first row now reads the opposite of the untouched second row.
        assertEquals("false true", filas(otra, R.id.conTipos));
        assertEquals("false true", filas(otra, R.id.conEstaciones));
        assertEquals("true false", filas(otra, R.id.conEspeciales));
    }

    @Test
    public void actualizarGuardaLasEstacionesDelServidor() throws Exception {
        EstacionesDAO estacionesDAO = new EstacionesDAO(app);
        Estacion vieja = new Estacion();
        vieja.setIdEstacion("99");
        vieja.setClaveEstacion("E99");
        vieja.setNombreEstacion("Estación Vieja");
        ArrayList<Estacion> otras = new ArrayList<>();
        otras.add(vieja);
        // The stored stations are replaced by a single entry with id 99, so any other station
        // found afterwards must come from the update.
        estacionesDAO.deleteEstacionesBD();
        estacionesDAO.insertarEstacionesBD(otras);

        ConfiguracionActivity pantalla = abreConfiguracion();
        boton(pantalla.getWindow().getDecorView(), "Actualizar datos").performClick();
        ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Actualizando Base de datos...", shadowOf(espera).getMessage());
        // The progress dialog closing is the signal that the update has finished writing the
        // stations.
        ServidorPrueba.espera(() -> !espera.isShowing());

        ArrayList<Estacion> guardadas = new EstacionesDAO(app).getEstacionesBD();
        // Eight stations, none with id 99, show that the update replaced the stored list rather
        // than adding to it.
        assertEquals(8, guardadas.size());
        assertEquals("E01 Estación Central", guardadas.get(0).getClaveEstacion() + " " + guardadas.get(0).getNombreEstacion());
        for (Estacion estacion : guardadas) {
            assertFalse(estacion.getIdEstacion().equals("99"));
        }
    }

    @Test
    public void filaDeUnTipoSinIconoSeMuestraSinIcono() {
        EmergenciaConfiguracion tipo = new EmergenciaConfiguracion();
        tipo.setId_image("0.5");
        tipo.setNombreEmergencia("OTRO");
        ArrayList<EmergenciaConfiguracion> tipos = new ArrayList<>();
        tipos.add(tipo);
        // These static arrays are sized to the single type in the list; being static, they keep
        // these values for later code in the same process.
        ConfiguracionActivity.checkSonidos = new boolean[]{false};
        ConfiguracionActivity.checkSelectedTipos = new boolean[]{false};

        // The sound adapter and the selection adapter are checked the same way, each building row
        // 0 with no recycled view.
        for (BaseAdapter lista : new BaseAdapter[]{new DropDownListSonido(app, tipos, new Switch(app)),
                new DropDownListAdapter(app, tipos, new Switch(app))}) {
            View fila = lista.getView(0, null, new ListView(app));
            assertEquals("OTRO", ((TextView) fila.findViewById(R.id.SelectOption)).getText().toString());
            assertNull(((ImageView) fila.findViewById(R.id.imageViewEmergenciaDrop)).getDrawable());
        }
    }

    private ConfiguracionActivity abreConfiguracion() {
        boton(main.getWindow().getDecorView(), "Configuración").performClick();
        // The settings intent comes from the main screen's started-activity queue, and the
        // activity is built from it.
        return Robolectric.buildActivity(ConfiguracionActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Opens the popup of one setting and gives its list, laid out. */
    private static ListView popup(ConfiguracionActivity pantalla, int ajuste) {
        pantalla.findViewById(ajuste).performClick();
        // Idling the main looper lets the click show the popup and lay out its rows before the
        // list is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dropDownList);
    }

    private static void pulsaFila(ConfiguracionActivity pantalla, int ajuste, int fila) {
        // getChildAt indexes visible children, so the child index matches the list position only
        // while the list is scrolled to its top.
        popup(pantalla, ajuste).getChildAt(fila).findViewById(R.id.checkbox).performClick();
    }

    /** The switches of the first two rows of a popup. */
    private static String filas(ConfiguracionActivity pantalla, int ajuste) {
        ListView lista = popup(pantalla, ajuste);
        return ((Switch) lista.getChildAt(0).findViewById(R.id.checkbox)).isChecked() + " "
                + ((Switch) lista.getChildAt(1).findViewById(R.id.checkbox)).isChecked();
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given label;
     * Button extends TextView, so buttons match by their label. Returns null when nothing matches.
     */
    private static View boton(View vista, String texto) {
        if (vista instanceof TextView && texto.equals(((TextView) vista).getText().toString())) {
            return vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View encontrada = boton(((ViewGroup) vista).getChildAt(i), texto);
            if (encontrada != null) {
                return encontrada;
            }
        }
        return null;
    }
}
