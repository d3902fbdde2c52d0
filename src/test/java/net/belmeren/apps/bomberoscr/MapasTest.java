/*
 * Tests the emergency and station maps, reaching each one from the screen that links to it.
 * Markers, their info bubbles, the camera position and the screens the bubbles open are checked
 * against the records in stubs/ws/datos.json. The helpers load those records, click views by their
 * text, follow the next started intent, reach the map fragment's view and its GoogleMap, and open
 * an emergency's detail once it has loaded. Markers and the bubble are read as children of the
 * fragment's root view, and once a marker is clicked the bubble is the child at index 0.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maps of emergencies and stations, reached as the app reaches them. The
 * static helpers here serve the other map tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    /**
     * Runs before every test, so each one reaches the maps with ServidorPrueba started.
     */
    @Before
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
    }

    /** The stand-in's records, as the expected values. */
    static JSONArray datos(String lista) throws Exception {
        // Reads the file relative to the working directory on every call and returns the named
        // array. A missing file or key throws, which fails the test.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ws/datos.json")), StandardCharsets.UTF_8)).getJSONArray(lista);
    }

    /**
     * Linear search that returns the first object whose field equals the value as a string.
     * getString throws if a record lacks the field. When nothing matches, the AssertionError names
     * the field and value.
     */
    static JSONObject busca(JSONArray lista, String campo, String valor) throws Exception {
        for (int i = 0; i < lista.length(); i++) {
            if (lista.getJSONObject(i).getString(campo).equals(valor)) {
                return lista.getJSONObject(i);
            }
        }
        throw new AssertionError(campo + " " + valor);
    }

    static void pulsa(Activity activity, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so the
        // first match in traversal order is clicked. An empty result fails with the text as its
        // message.
        activity.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(texto, vistas.isEmpty());
        vistas.get(0).performClick();
    }

    /**
     * Takes the next started intent off the queue, checks that it targets the given class, and
     * builds that activity from it through setup, so the intent's extras reach the new screen.
     */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * The tests read the markers and the info bubble as children of this view.
     */
    static ViewGroup vistaMapa(FragmentActivity activity) {
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    /**
     * getMapAsync hands the map over through a callback, so the test waits until the array holds
     * it.
     */
    static GoogleMap mapa(FragmentActivity activity) throws Exception {
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        ServidorPrueba.espera(() -> mapa[0] != null);
        return mapa[0];
    }

    /** Clicks a marker, the camera being elsewhere first; the map centres on the marker's position. */
    static LatLng pulsaMarcador(GoogleMap mapa, View marcador) {
        // The camera is moved to 0,0 first, so the target read afterwards reflects the marker
        // click rather than any earlier position.
        mapa.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        marcador.performClick();
        return mapa.getCameraPosition().target;
    }

    static void enPosicion(JSONObject esperado, LatLng posicion) throws Exception {
        // Positions must match the record to within 1e-9 degrees.
        assertEquals(esperado.getDouble("latitud"), posicion.latitude, 1e-9);
        assertEquals(esperado.getDouble("longitud"), posicion.longitude, 1e-9);
    }

    /** The emergency's detail, loaded from the stand-in. */
    static EmergenciaDetalleActivity abreDetalle(String id) throws Exception {
        // The id goes in the idBoletaInsidente extra. The wait ends once tvTipoEmergencia has
        // text, which shows the detail has been filled.
        EmergenciaDetalleActivity detalle = Robolectric.buildActivity(EmergenciaDetalleActivity.class,
                new Intent().putExtra("idBoletaInsidente", id)).setup().get();
        ServidorPrueba.espera(() -> texto(detalle.getWindow().getDecorView(), R.id.tvTipoEmergencia).length() > 0);
        return detalle;
    }

    static EmergenciasMapaActivity abreMapaEmergencias() throws Exception {
        // Starts from primerInicio, clicks the link by its text, and waits until the map view has
        // at least one child, meaning markers are present.
        MainActivity inicio = ServidorPrueba.primerInicio().get();
        pulsa(inicio, "Mapa de emergencias");
        EmergenciasMapaActivity mapa = siguiente(inicio, EmergenciasMapaActivity.class);
        ServidorPrueba.espera(() -> vistaMapa(mapa).getChildCount() > 0);
        return mapa;
    }

    static int recurso(Drawable imagen) {
        // Robolectric's shadow keeps the resource id a drawable was created from, so pins can be
        // compared by id.
        return shadowOf(imagen).getCreatedFromResId();
    }

    /**
     * Record 1045302 has a position, so its map shows exactly one marker with pin_1 on top
     * (compound drawable index 1). Clicking the marker centres the camera on the record's
     * coordinates.
     */
    @Test
    public void emergenciaEnElMapaDesdeElEnlaceDelDetalle() throws Exception {
        JSONObject incendio = busca(datos("emergencias"), "id", "1045302");
        EmergenciaDetalleActivity detalle = abreDetalle("1045302");
        detalle.findViewById(R.id.tvMapa).performClick();
        MapaEmergenciaDetalle pantalla = siguiente(detalle, MapaEmergenciaDetalle.class);

        ViewGroup vista = vistaMapa(pantalla);
        assertEquals(1, vista.getChildCount());
        TextView marcador = (TextView) vista.getChildAt(0);
        assertEquals(R.drawable.pin_1, recurso(marcador.getCompoundDrawables()[1]));
        enPosicion(incendio, pulsaMarcador(mapa(pantalla), marcador));

        View globo = vista.getChildAt(0);
        assertEquals("INCENDIO ESTRUCTURAL 158732", texto(globo, R.id.title_globo));
        // The bubble's address is expected to be shortened, ending in three dots.
        assertEquals("Heredia, Heredia centro,...", texto(globo, R.id.dir_globo));
        assertEquals("INCENDIO ESTRUCTURAL 158732", texto(pantalla.getWindow().getDecorView(), R.id.tvToolbarTitle));
    }

    /**
     * Record 1045304 is expected to have no position. The map screen then shows an alert and
     * finishes once its positive button is pressed.
     */
    @Test
    public void emergenciaSinPosicionAvisaYVuelve() throws Exception {
        EmergenciaDetalleActivity detalle = abreDetalle("1045304");
        detalle.findViewById(R.id.tvMapa).performClick();
        MapaEmergenciaDetalle pantalla = siguiente(detalle, MapaEmergenciaDetalle.class);

        AlertDialog aviso = null;
        // Scans every shown dialog, not just the latest, so the alert is found even when it is not
        // the most recent one. The last dialog with the matching message is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Actualmente la emergencia no tiene definida su posición".equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                aviso = (AlertDialog) d;
            }
        }
        assertTrue(aviso != null && aviso.isShowing());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServidorPrueba.espera(pantalla::isFinishing);
    }

    @Test
    public void mapaDeEmergenciasConUnMarcadorCadaUnaYSuGloboAbreElDetalle() throws Exception {
        JSONArray emergencias = datos("emergencias");
        int conPosicion = 0;
        for (int i = 0; i < emergencias.length(); i++) {
            // A record with latitude 0 counts as having no position and gets no marker.
            conPosicion += emergencias.getJSONObject(i).getDouble("latitud") != 0 ? 1 : 0;
        }
        EmergenciasMapaActivity pantalla = abreMapaEmergencias();
        ViewGroup vista = vistaMapa(pantalla);
        assertEquals(conPosicion, vista.getChildCount());

        // conPosicion - 2 picks the second-to-last marker. The data must hold at least two
        // positioned records, or the index is negative.
        LatLng posicion = pulsaMarcador(mapa(pantalla), vista.getChildAt(conPosicion - 2));
        View globo = vista.getChildAt(0);
        // The bubble's info text has three characters before the consecutive number. substring(3)
        // leaves that number, which is then matched against consecutivo_EE.
        JSONObject emergencia = busca(emergencias, "consecutivo_EE", texto(globo, R.id.info_globo).substring(3));
        enPosicion(emergencia, posicion);

        // Clicking the bubble must open the detail with the record's id as its idBoletaInsidente
        // extra.
        globo.performClick();
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(EmergenciaDetalleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(emergencia.getString("id"), intent.getStringExtra("idBoletaInsidente"));
    }

    @Test
    public void leyendaDeColoresMuestraUnPinPorCategoria() throws Exception {
        EmergenciasMapaActivity pantalla = abreMapaEmergencias();
        pantalla.findViewById(R.id.buttonColoresEmergencias).performClick();

        PopupWindow leyenda = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(leyenda.isShowing());
        ListView lista = leyenda.getContentView().findViewById(R.id.dropDownList);
        String[] nombres = pantalla.getResources().getStringArray(R.array.emergencias);
        assertEquals(nombres.length, lista.getAdapter().getCount());
        for (int i = 0; i < nombres.length; i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            View fila = lista.getAdapter().getView(i, null, lista);
            assertEquals(nombres[i], texto(fila, R.id.SelectOption));
            int pin = pantalla.getResources().getIdentifier("pin_" + (i + 1), "drawable", pantalla.getPackageName());
            assertEquals(nombres[i], pin, recurso(((ImageView) fila.findViewById(R.id.imageViewEmergenciaDrop)).getDrawable()));
        }
    }

    @Test
    public void mapaDeEstacionesConUnMarcadorCadaUnaYSuGloboConNombreYTelefono() throws Exception {
        JSONArray estaciones = datos("estaciones");
        MainActivity inicio = ServidorPrueba.primerInicio().get();
        pulsa(inicio, "Estaciones");
        EstacionesMapActivity pantalla = siguiente(inicio, EstacionesMapActivity.class);
        ViewGroup vista = vistaMapa(pantalla);
        // Markers may appear after setup, so the test waits for them before comparing their count
        // with the station records.
        ServidorPrueba.espera(() -> vista.getChildCount() > 0);
        assertEquals(estaciones.length(), vista.getChildCount());

        TextView marcador = (TextView) vista.getChildAt(2);
        // A station marker's text is the station's name, which locates its record.
        JSONObject estacion = busca(estaciones, "nombre", marcador.getText().toString());
        enPosicion(estacion, pulsaMarcador(mapa(pantalla), marcador));
        View globo = vista.getChildAt(0);
        assertEquals(estacion.getString("nombre"), texto(globo, R.id.title_globo));
        assertEquals(estacion.getString("telefono"), texto(globo, R.id.info_globo));

        globo.performClick();
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(EstacionDetalle.class.getName(), intent.getComponent().getClassName());
        // The bubble must open EstacionDetalle, passing the record's id_estacion as the
        // codEstacion extra.
        assertEquals(estacion.getString("id_estacion"), intent.getStringExtra("codEstacion"));
    }
}
