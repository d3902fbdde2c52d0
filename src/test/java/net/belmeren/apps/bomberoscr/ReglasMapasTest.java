/*
 * Robolectric checks of two map helpers: AdapterInfoGloboEmergencia must build a bubble for an
 * incident type that has no icon, and DirectionsJSONParser must turn each step's encoded polyline
 * into lat and lng strings, one map per point.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.belmeren.apps.bomberoscr.entity.Emergencia;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the map jobs rest on: the directions' encoded polylines, the emergency's bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class ReglasMapasTest {

    @Test
    public void globoDeUnTipoSinIconoSeMuestraSinIcono() {
        Emergencia emergencia = new Emergencia();
        emergencia.setCodigoTipoInsidente("0.5");
        emergencia.setTipoInsidente("OTRO");
        emergencia.setConsecutivoEE("158700");
        emergencia.setDireccion("San José");
        // No marker is passed, so the bubble has to be built from the Emergencia given to the
        // adapter alone.
        View globo = new AdapterInfoGloboEmergencia(RuntimeEnvironment.getApplication(), emergencia).getInfoContents(null);

        // The title is EE_ followed by the consecutivoEE, so 158700 gives EE_158700.
        assertEquals("EE_158700", ((TextView) globo.findViewById(R.id.info_globo)).getText().toString());
        assertNull(((ImageView) globo.findViewById(R.id.imageViewEmergenciaGlobo)).getDrawable());
    }

    @Test
    public void polilineaDeCadaPasoSeDecodificaDesdeCero() throws Exception {
        // The encoded polyline format's own example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453).
        String paso = "{\"polyline\": {\"points\": \"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}";
        // Using the same step twice shows that decoding starts from zero for each step: a latitude
        // or longitude carried over would shift the second three points.
        JSONObject respuesta = new JSONObject("{\"routes\": [{\"legs\": [{\"steps\": [" + paso + ", " + paso + "]}]}]}");

        List<HashMap<String, String>> ruta = new DirectionsJSONParser().parse(respuesta).get(0);
        double[][] esperados = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        // Two steps of three points give 6 entries; i % 3 sends entries 3 to 5 back to the same
        // expected points.
        assertEquals(6, ruta.size());
        for (int i = 0; i < ruta.size(); i++) {
            assertEquals(esperados[i % 3][0], Double.parseDouble(ruta.get(i).get("lat")), 1e-9);
            assertEquals(esperados[i % 3][1], Double.parseDouble(ruta.get(i).get("lng")), 1e-9);
        }
    }
}
