/*
 * Checks the main activity's start. After reading the server it must store the stations, the
 * types, the icon files and the first user configuration. A later start must keep the user's
 * settings, and connectivity is judged through Conexion and reported with an alert. The @Before
 * method starts ServidorPrueba and keeps the application context that every DAO and Configuracion
 * here is built on.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.belmeren.apps.bomberoscr.dao.ConfigUserDAO;
import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.TiposEmergenciaDAO;
import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.util.Conexion;
import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;

    @Before
    public void inicia() throws Exception {
        ServidorPrueba.arranca();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void inicioGuardaEstacionesTiposYConfiguracionInicial() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final Configuracion prefs = new Configuracion(app);
        // Waits until the lista_tipo_sonido preference exists before reading anything stored. That
        // preference is the last sign that the start's work has finished.
        ServidorPrueba.espera(() -> prefs.getConfigurationValue("lista_tipo_sonido") != null);

        assertEquals(8, new EstacionesDAO(app).getEstacionesBD().size());
        assertEquals(25, new TiposEmergenciaDAO(app).getTiposBD().size());
        assertTrue(new File(app.getFilesDir(), "icon_emergencia_1_1.png").exists());
        ConfigUser config = new ConfigUserDAO(app).getUserConfiguration();
        // A first start writes the defaults: 50 records, all 25 types, stations 1 to 8 and no
        // special-sound types.
        assertEquals(50, config.getCantidadRegistros());
        assertEquals(25, config.getTiposEmergencia().length());
        assertEquals("[1,2,3,4,5,6,7,8]", config.getListaEstaciones().toString());
        assertEquals(0, config.getListaTiposSonidoEspecial().length());
        // A start that succeeds shows no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otroInicioNoPisaLaConfiguracionDelUsuario() throws Exception {
        // The first start writes the configuration; the test then changes it to 300 records and
        // deletes the last icon file.
        ServidorPrueba.primerInicio();
        ConfigUserDAO dao = new ConfigUserDAO(app);
        ConfigUser config = dao.getUserConfiguration();
        config.setCantidadRegistros(300);
        dao.editarConfigUser(config);
        final File ultimoIcono = new File(app.getFilesDir(), "icon_emergencia_9_3.png");
        // delete returns false if the file was never written, so this also checks that the first
        // start saved the icon.
        assertTrue(ultimoIcono.delete());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The icon file coming back shows that the second start has downloaded the icons again.
        ServidorPrueba.espera(ultimoIcono::exists);
        // Leaves time for any later step of the second start to run, so that an overwrite of the
        // 300 would be seen.
        Thread.sleep(300);
        assertEquals(300, dao.getUserConfiguration().getCantidadRegistros());
    }

    @Test
    public void unaSolaRedConectadaBasta() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After all networks are cleared, only one connected Wi-Fi network is registered.
        // verificaConexion must return true with that single network.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Conexion.verificaConexion(app));
    }

    @Test
    public void sinRedMuestraLaAlertaDeConexion() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the device look offline. The start must then show the
        // connection alert right away, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alerta.isShowing());
        assertEquals("Error de Conexión\nLa aplicación necesita conexión a Internet para iniciar\nRevise su configuración de red.",
                shadowOf(alerta).getMessage().toString());
    }
}
