/*
 * Opens the emergency detail screen with a boleta id extra and checks its fields, its unit list,
 * the favourite star and the error path for an unknown id. Each screen is built directly from an
 * intent. Its data arrives later, so abre waits for the consecutive number before any assertion.
 * The error test waits for the star to be disabled instead.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EmergenciaDetalleTest {

    @Before
    public void inicia() throws Exception {
        ServidorPrueba.arranca();
    }

    @Test
    public void detalleMuestraLaEmergenciaConSusUnidades() throws Exception {
        EmergenciaDetalleActivity detalle = abre("1045305");

        assertEquals("CAIDA DE ARBOL", texto(detalle, R.id.tvTipoEmergencia));
        // Only today's date and the space after it are compared, so the time of day in the field
        // does not matter.
        assertTrue(texto(detalle, R.id.tvFecha).startsWith(new SimpleDateFormat("dd/MM/yyyy ").format(new Date())));
        assertEquals("CABLEADO ELECTRICO CAIDO", texto(detalle, R.id.tvEmergencia));
        assertEquals("San José, Pavas, Rohrmoser, 300 m oeste del Parque de la Amistad", texto(detalle, R.id.tvDireccion));
        assertEquals("EE-158735", texto(detalle, R.id.tvConsecutivo));
        assertEquals("Árbol caído sobre la vía con cables eléctricos.", texto(detalle, R.id.tvInfo));
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.icon_emergencia_3,
                shadowOf(((ImageView) detalle.findViewById(R.id.imgEmergencia)).getDrawable()).getCreatedFromResId());
        LinearLayout unidades = detalle.findViewById(R.id.lvEstaciones);
        assertEquals(2, unidades.getChildCount());
        // Each unit row shows the unit and its state joined by " - ".
        assertEquals("M-21 - En ruta", ((TextView) unidades.getChildAt(0).findViewById(R.id.SelectOption)).getText().toString());
        assertEquals("U-22 - Disponible", ((TextView) unidades.getChildAt(1).findViewById(R.id.SelectOption)).getText().toString());

        // Clicking the header toggles the unit list: the first click sets it to GONE and the
        // second makes it visible again.
        detalle.findViewById(R.id.constEstaciones).performClick();
        assertEquals(View.GONE, unidades.getVisibility());
        detalle.findViewById(R.id.constEstaciones).performClick();
        assertEquals(View.VISIBLE, unidades.getVisibility());
    }

    @Test
    public void favoritoSeMarcaYSeDesmarca() throws Exception {
        FavoritosEmergenciasDAO favoritos = new FavoritosEmergenciasDAO(RuntimeEnvironment.getApplication());
        EmergenciaDetalleActivity detalle = abre("1045290");
        View estrella = detalle.findViewById(R.id.imageButtonFavoritos);
        // The star's state is read from the resource behind its background: desmarcada_big means
        // unmarked and marcada_big means marked.
        assertEquals(R.drawable.desmarcada_big, shadowOf(estrella.getBackground()).getCreatedFromResId());

        estrella.performClick();
        // The favourite is stored by the time the click returns, along with the loaded emergency's
        // consecutive number.
        assertTrue(favoritos.isFavorito("1045290"));
        assertEquals("158720", favoritos.getEmergenciaFavorito("1045290").getConsecutivoEE());
        assertEquals(R.drawable.marcada_big, shadowOf(estrella.getBackground()).getCreatedFromResId());

        // A new screen for the same id has to read the marked state from storage, and clicking it
        // removes the favourite.
        EmergenciaDetalleActivity otraVez = abre("1045290");
        View otraEstrella = otraVez.findViewById(R.id.imageButtonFavoritos);
        assertEquals(R.drawable.marcada_big, shadowOf(otraEstrella.getBackground()).getCreatedFromResId());
        otraEstrella.performClick();
        assertFalse(favoritos.isFavorito("1045290"));
        assertEquals(R.drawable.desmarcada_big, shadowOf(otraEstrella.getBackground()).getCreatedFromResId());
    }

    @Test
    public void idDesconocidoMuestraErrorYDesactivaFavorito() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergenciaDetalleActivity.class);
        intent.putExtra("idBoletaInsidente", "999");
        EmergenciaDetalleActivity detalle = Robolectric.buildActivity(EmergenciaDetalleActivity.class, intent).setup().get();
        // A disabled star is the signal that the failed load has finished.
        ServidorPrueba.espera(() -> !detalle.findViewById(R.id.imageButtonFavoritos).isEnabled());

        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error de Conexión\nRevise su configuración de red.", shadowOf(alerta).getMessage().toString());
        assertEquals("", texto(detalle, R.id.tvTipoEmergencia));
        // The failed load leaves nothing stored under emergencia_json_local.
        assertNull(new Configuracion(detalle).getConfigurationValue("emergencia_json_local"));
    }

    private EmergenciaDetalleActivity abre(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergenciaDetalleActivity.class);
        intent.putExtra("idBoletaInsidente", id);
        EmergenciaDetalleActivity detalle = Robolectric.buildActivity(EmergenciaDetalleActivity.class, intent).setup().get();
        // The consecutive number is filled from the loaded emergency, so its presence marks the
        // end of the load.
        ServidorPrueba.espera(() -> texto(detalle, R.id.tvConsecutivo).length() > 0);
        return detalle;
    }

    private static String texto(EmergenciaDetalleActivity detalle, int id) {
        return ((TextView) detalle.findViewById(id)).getText().toString();
    }
}
