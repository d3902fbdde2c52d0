package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The screens that nothing opens any more open without error when started. Robolectric's TabHost
 * keeps the tab indicators out of the TabWidget and starts no tab activity, so the indicators are
 * put in the widget, as Android does, and the tab screens are started one by one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PantallasHeredadasTest.TabHostConIndicadores.class)
public class PantallasHeredadasTest {

    @Implements(TabHost.class)
    public static class TabHostConIndicadores extends ShadowTabHost {
        @Implementation
        protected void addTab(TabHost.TabSpec pestana) {
            super.addTab(pestana);
            View indicador = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(pestana)).getIndicatorAsView();
            ((ViewGroup) indicador.getParent()).removeView(indicador);
            getTabWidget().addView(indicador);
        }
    }

    @Test
    public void lasPantallasHeredadasAbren() {
        Class<?>[] pantallas = {EmergenciasBusquedaActivity.class, TabFecha.class, TabEstacion.class, Null.class,
                TabClave.class, TabFavoritos.class, TabConFragments.class, PopupTiposReporte.class};
        for (Class<?> pantalla : pantallas) {
            assertNotNull(Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup().get());
        }
        // The kind tab is opened by EmergenciasBusquedaActivity once a kind is chosen.
        new Configuracion(RuntimeEnvironment.getApplication()).setConfigurationValue("fromLista", "true");
        Intent tipo = new Intent(RuntimeEnvironment.getApplication(), TabTipo.class).putExtra("tipo", "Real");
        // recreated, as on rotation, after the flag went back to false
        assertNotNull(Robolectric.buildActivity(TabTipo.class, tipo).setup().recreate().get());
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
