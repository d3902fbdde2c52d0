package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The route from the device's fix to the emergency, asked for from the detail's route link.
 */
@RunWith(RobolectricTestRunner.class)
public class RutaTest {

    private final Location fijo = new Location(LocationManager.GPS_PROVIDER);

    @Before
    public void arranca() throws Exception {
        ServidorPrueba.arranca();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        fijo.setLatitude(9.9325);
        fijo.setLongitude(-84.0796);
        fijo.setTime(System.currentTimeMillis());
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled and holds the fix; the second test replaces the fix with null to
        // reach its no-position case.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo);
    }

    private MapaEmergenciaDetalle abreRuta(String id) throws Exception {
        EmergenciaDetalleActivity detalle = MapasTest.abreDetalle(id);
        MapasTest.pulsa(detalle, "Ver ruta");
        return MapasTest.siguiente(detalle, MapaEmergenciaDetalle.class);
    }

    @Test
    public void rutaDesdeLaPosicionDelEquipoHastaLaEmergencia() throws Exception {
        JSONObject incendio = MapasTest.busca(MapasTest.datos("emergencias"), "id", "1045302");
        MapaEmergenciaDetalle pantalla = abreRuta("1045302");
        GoogleMap mapa = MapasTest.mapa(pantalla);
        // espera runs the main looper in 50 ms steps until a polyline appears, and fails after 15
        // seconds.
        ServidorPrueba.espera(() -> !mapa.getPolylines().isEmpty());
        assertFalse(pantalla.progresoRuta.isShowing());

        assertEquals(1, mapa.getPolylines().size());
        List<LatLng> puntos = mapa.getPolylines().get(0).getPoints();
        // The line must start at the fix and end at the emergency's latitud and longitud from the
        // server's emergencias data, within 1e-5 degrees.
        assertEquals(fijo.getLatitude(), puntos.get(0).latitude, 1e-5);
        assertEquals(fijo.getLongitude(), puntos.get(0).longitude, 1e-5);
        LatLng fin = puntos.get(puntos.size() - 1);
        assertEquals(incendio.getDouble("latitud"), fin.latitude, 1e-5);
        assertEquals(incendio.getDouble("longitud"), fin.longitude, 1e-5);
        // the camera goes to the route's midpoint
        LatLng centro = mapa.getCameraPosition().target;
        // Each camera coordinate is the mean of the two ends, for example latitude (9.9325 + end
        // latitude) / 2, checked within 1e-4, and the zoom must be exactly 8.
        assertEquals((fijo.getLatitude() + fin.latitude) / 2, centro.latitude, 1e-4);
        assertEquals((fijo.getLongitude() + fin.longitude) / 2, centro.longitude, 1e-4);
        assertEquals(8f, mapa.getCameraPosition().zoom, 0);
    }

    @Test
    public void sinPosicionDelEquipoAvisaYNoTrazaRuta() throws Exception {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapaEmergenciaDetalle pantalla = abreRuta("1045302");
        // verRuta is called again by hand, with a null view, now that the provider has no fix.
        pantalla.verRuta(null);

        // Line breaks are removed before comparing, so the check holds however the toast text is
        // split.
        assertEquals("Tu ubicación aún no está disponible", ShadowToast.getTextOfLatestToast().replace("\n", ""));
        assertTrue(MapasTest.mapa(pantalla).getPolylines().isEmpty());
    }

    @Test
    public void sinPosicionDeLaEmergenciaAvisaYNoTrazaRuta() throws Exception {
        // For emergency 1045304 the screen must warn that the emergency has no location yet and
        // draw no line; espera waits until any toast has been shown.
        GoogleMap mapa = MapasTest.mapa(abreRuta("1045304"));
        ServidorPrueba.espera(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("La ubicación de la emergencia aún no está establecida", ShadowToast.getTextOfLatestToast().replace("\n", ""));
        assertTrue(mapa.getPolylines().isEmpty());
    }
}
