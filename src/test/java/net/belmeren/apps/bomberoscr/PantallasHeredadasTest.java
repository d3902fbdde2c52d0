package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens that nothing opens any more open without error when started. EmergenciasBusquedaActivity
 * itself is left out: Robolectric's TabHost shadow keeps the tabs without their views, so the
 * TabActivity can't be hosted here; its tab screens are started one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class PantallasHeredadasTest {

    @Test
    public void lasPantallasHeredadasAbren() {
        Class<?>[] pantallas = {TabFecha.class, TabEstacion.class, Null.class,
                TabClave.class, TabFavoritos.class, TabConFragments.class, PopupTiposReporte.class};
        for (Class<?> pantalla : pantallas) {
            assertNotNull(Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup().get());
        }
        // The kind tab is opened by EmergenciasBusquedaActivity once a kind is chosen.
        new Configuracion(RuntimeEnvironment.getApplication()).setConfigurationValue("fromLista", "true");
        Intent tipo = new Intent(RuntimeEnvironment.getApplication(), TabTipo.class).putExtra("tipo", "Real");
        assertNotNull(Robolectric.buildActivity(TabTipo.class, tipo).setup().get());
    }

    @Test
    public void unaBusquedaPorClaveMuestraLaLista() throws Exception {
        ServidorPrueba.primerInicio();
        final TabClave clave = Robolectric.buildActivity(TabClave.class).setup().get();
        clave.findViewById(R.id.imageButtonBuscar).performClick();
        ServidorPrueba.espera(() -> clave.findViewById(R.id.layoutLista).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, clave.findViewById(R.id.layoutBusqueda).getVisibility());
    }
}
