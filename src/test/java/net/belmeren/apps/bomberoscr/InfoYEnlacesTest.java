/*
 * Checks two screens without using the server. The info activity's text view must hold each of
 * four paragraph strings in a non-default typeface. Each social link on the main screen must start
 * a view intent whose URI host matches its site.
 */
package net.belmeren.apps.bomberoscr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoYEnlacesTest {

    @Test
    public void infoMuestraLosCuatroParrafosConLaTipografia() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        TextView texto = info.findViewById(R.id.text_view);
        for (int parrafo : new int[]{R.string.info_parrafo_1, R.string.info_parrafo_2, R.string.info_parrafo_3, R.string.info_parrafo_4}) {
            assertTrue(texto.getText().toString().contains(info.getString(parrafo)));
        }
        // The typeface must be set and must differ from Typeface.DEFAULT, so text shown in the
        // default system font fails.
        assertTrue(texto.getTypeface() != null && texto.getTypeface() != android.graphics.Typeface.DEFAULT);
    }

    @Test
    public void cadaRedSocialAbreSuDireccion() {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] enlaces = {R.id.instagram, R.id.twitter, R.id.youtube, R.id.facebook, R.id.website};
        String[] sitios = {"www.instagram.com", "twitter.com", "www.youtube.com", "www.facebook.com", "www.bomberos.go.cr"};
        // enlaces and sitios are paired by index, so both must keep the same order and length.
        // Each click's intent is taken off the queue before the next click.
        for (int i = 0; i < enlaces.length; i++) {
            inicio.findViewById(enlaces[i]).performClick();
            Intent abierto = shadowOf(inicio).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abierto.getAction());
            assertEquals(sitios[i], abierto.getData().getHost());
        }
    }
}
