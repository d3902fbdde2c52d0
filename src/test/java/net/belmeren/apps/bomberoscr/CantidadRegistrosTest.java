/*
 * Sets the settings seek bar to 250, leaves through the back button, then checks both the stored
 * value and the seek bar of a newly opened settings screen.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The record count chosen on the settings' seek bar is saved on leaving and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class CantidadRegistrosTest {

    @Before
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
    }

    @Test
    public void cantidadElegidaSeGuardaYSeMuestraDeNuevo() throws Exception {
        MainActivity inicio = ServidorPrueba.primerInicio().get();
        MapasTest.pulsa(inicio, "Configuración");
        ConfiguracionActivity ajustes = MapasTest.siguiente(inicio, ConfiguracionActivity.class);
        ((SeekBar) ajustes.findViewById(R.id.spinner)).setProgress(250);
        ajustes.findViewById(R.id.imageButtonBack).performClick();
        Configuracion configuracion = new Configuracion(inicio);
        // The value is stored as the string "250" under cant_reg, and waiting on it rather than
        // reading it once still catches a save that lands after the click returns.
        ServidorPrueba.espera(() -> "250".equals(configuracion.getConfigurationValue("cant_reg")));

        MapasTest.pulsa(inicio, "Configuración");
        ajustes = MapasTest.siguiente(inicio, ConfiguracionActivity.class);
        // This is a new ConfiguracionActivity, so its progress of 250 can only come from the
        // stored value.
        assertEquals(250, ((SeekBar) ajustes.findViewById(R.id.spinner)).getProgress());
    }
}
