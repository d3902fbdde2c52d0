/*
 * Robolectric tests of the alert path. Starting MainActivity with an incident id must forward to
 * EmergenciaDetalleActivity with the same id. A new emergency seen when the app returns to the
 * foreground must start showAlertDialogNotification once; its dialog must show the type and
 * address of the first emergency the service returns and open that emergency's detail. A
 * connectivity broadcast with no active network must show the "desconectado" toast.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertaTest {

    @Test
    public void elInicioConUnaEmergenciaAbreSuDetalle() {
        Intent lanzamiento = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE, "1042");
        // setup runs the start-up lifecycle, so the forward to the detail screen happens during
        // launch and is read from the started-activity queue.
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class, lanzamiento).setup().get();
        Intent detalle = shadowOf(inicio).getNextStartedActivity();
        assertEquals(EmergenciaDetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals("1042", detalle.getStringExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE));
    }

    @Test
    public void unaEmergenciaNuevaAlertaAlVolverAlFrenteYSoloUnaVez() throws Exception {
        ActivityController<MainActivity> inicio = ServidorPrueba.primerInicio();
        final Application app = RuntimeEnvironment.getApplication();
        // The first report after the start is only recorded; the next time the app comes to the
        // foreground it alerts.
        inicio.pause().stop().restart().resume();
        // The wait polls until Utils' FIRST_NT reads 1; only after that point does a return to the
        // foreground raise an alert.
        ServidorPrueba.espera(() -> Utils.getInstance().getFIRST_NT() == 1);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        inicio.pause().stop().restart().resume();
        // A one-slot array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        final Intent[] alerta = new Intent[1];
        ServidorPrueba.espera(() -> (alerta[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(new ComponentName(app, showAlertDialogNotification.class), alerta[0].getComponent());

        // The expected values come from the same service call the app makes, taking the first
        // entry of the returned list.
        Emergencia ultima = new WSConsume(app).retornaListaEmergencias().get(0);
        showAlertDialogNotification anfitrion = Robolectric.buildActivity(showAlertDialogNotification.class, alerta[0]).setup().get();
        // Idling the main looper lets the host commit its dialog fragment before it is looked up
        // by the tag "dialog".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialogo = (DialogFragment) anfitrion.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(ultima.getTipoInsidente(), ((TextView) dialogo.getDialog().findViewById(R.id.tvTipoEmergencia)).getText().toString());
        assertEquals(ultima.getDireccion(), ((TextView) dialogo.getDialog().findViewById(R.id.tvDireccion)).getText().toString());
        // The shown emergency's id must also be recorded under NOTIFICATION_ID, which is what
        // keeps it from alerting again.
        assertEquals(ultima.getIdBoletaInsidente(), PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.NOTIFICATION_ID, ""));

        // Sorting again with nothing new must start no activity, proving the same emergency alerts
        // only once.
        BomberosApplication.getSingleton().EmergenciasSorted();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The detail is started from the host activity, so its queue, not the application's, holds
        // the intent.
        dialogo.getDialog().findViewById(R.id.boton_detalle).performClick();
        Intent detalle = shadowOf(anfitrion).getNextStartedActivity();
        assertEquals(EmergenciaDetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(ultima.getIdBoletaInsidente(), detalle.getStringExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE));
    }

    @Test
    public void unCambioDeConexionMuestraElAviso() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager conectividad = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the broadcast read as a disconnect; idling the looper lets
        // the receiver run before the toast is read.
        shadowOf(conectividad).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("desconectado", ShadowToast.getTextOfLatestToast());
    }
}
