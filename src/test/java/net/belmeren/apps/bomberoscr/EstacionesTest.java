/*
 * Reaches the station list from the main screen through the stations map, then compares the list
 * rows, the station detail and the detail map with the station JSON from MapasTest.datos.
 * abreLista walks through the screens in order (main, map, list), building each one from the
 * intent the previous screen started.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The station list and a station's detail and its map, reached from the stations map.
 */
@RunWith(RobolectricTestRunner.class)
public class EstacionesTest {

    @Before
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
    }

    /**
     * Builds a new row view for position i and reads the text of view id from it.
     */
    private static String fila(ListView lista, int i, int id) {
        return MapasTest.texto(lista.getAdapter().getView(i, null, lista), id);
    }

    private EstacionesListaActivity abreLista() throws Exception {
        MainActivity inicio = ServidorPrueba.primerInicio().get();
        MapasTest.pulsa(inicio, "Estaciones");
        EstacionesMapActivity mapa = MapasTest.siguiente(inicio, EstacionesMapActivity.class);
        mapa.findViewById(R.id.buttonListaEstaciones).performClick();
        return MapasTest.siguiente(mapa, EstacionesListaActivity.class);
    }

    @Test
    public void listaDeEstacionesYUnaFilaAbreSuDetalle() throws Exception {
        JSONArray estaciones = MapasTest.datos("estaciones");
        EstacionesListaActivity pantalla = abreLista();
        ListView lista = pantalla.findViewById(R.id.lvEstaciones);
        assertEquals(estaciones.length(), lista.getAdapter().getCount());
        for (int i = 0; i < estaciones.length(); i++) {
            JSONObject estacion = estaciones.getJSONObject(i);
            // Each row joins clave_estacion and nombre with " - ", in the same order as the JSON
            // array.
            assertEquals(estacion.getString("clave_estacion") + " - " + estacion.getString("nombre"), fila(lista, i, R.id.textEstacion));
        }

        // The click passes no view, so only the position decides which station opens.
        lista.performItemClick(null, 4, 0);
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(EstacionDetalle.class.getName(), intent.getComponent().getClassName());
        // The detail screen receives the station's id_estacion, not its key, under codEstacion.
        assertEquals(estaciones.getJSONObject(4).getString("id_estacion"), intent.getStringExtra("codEstacion"));
    }

    @Test
    public void detalleDeEstacionConSusLineasYSuMapa() throws Exception {
        // Cartago is looked up by its key E05 so that its JSON entry can be matched against the
        // map marker at the end.
        JSONObject cartago = MapasTest.busca(MapasTest.datos("estaciones"), "clave_estacion", "E05");
        EstacionesListaActivity lista = abreLista();
        ((ListView) lista.findViewById(R.id.lvEstaciones)).performItemClick(null, 4, 0);
        EstacionDetalle detalle = MapasTest.siguiente(lista, EstacionDetalle.class);

        ListView lineas = detalle.findViewById(R.id.lvDetalleEstacion);
        // Four lines are expected, in this order: name, key, phone and location.
        String[] esperadas = {"Estación: Estación Cartago", "Clave: E05", "Teléfono: 2000-0005", "Ubicación: 9.864, -83.92"};
        String[] vistas = new String[lineas.getAdapter().getCount()];
        for (int i = 0; i < vistas.length; i++) {
            vistas[i] = fila(lineas, i, R.id.text_view_item_detalle_estacion);
        }
        assertEquals(Arrays.asList(esperadas), Arrays.asList(vistas));

        detalle.findViewById(R.id.tvMapa).performClick();
        MapaEstacionDetalle mapa = MapasTest.siguiente(detalle, MapaEstacionDetalle.class);
        assertEquals("E05 - Estación Cartago", ((TextView) mapa.findViewById(R.id.textViewNombreEstacion)).getText().toString());
        ViewGroup vista = MapasTest.vistaMapa(mapa);
        // The detail map holds a single marker view, labelled with the station name.
        assertEquals(1, vista.getChildCount());
        TextView marcador = (TextView) vista.getChildAt(0);
        assertEquals("Estación Cartago", marcador.getText().toString());
        // enPosicion is given Cartago's JSON entry and the result of tapping the marker.
        MapasTest.enPosicion(cartago, MapasTest.pulsaMarcador(MapasTest.mapa(mapa), marcador));
    }
}
