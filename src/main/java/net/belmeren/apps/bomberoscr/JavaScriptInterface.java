/*
 * Exposes receiveValueFromJs to page JavaScript once registered on a WebView. It shows the
 * received latitude and longitude in toasts, then opens EstacionDetalle with a fixed station name
 * and code that do not depend on the coordinates.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaScriptInterface {
	private Context mContext;

	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void receiveValueFromJs(String latitud , String longitud) {
		Toast.makeText(mContext, "Received Value from JS: " + latitud + " , " + longitud, Toast.LENGTH_SHORT).show();
		Toast.makeText(mContext, "llama" , Toast.LENGTH_LONG).show();
		Intent intentLlama = new Intent(mContext, EstacionDetalle.class);

		intentLlama.putExtra("nombreEstacion" , "Acosta");
		intentLlama.putExtra("codEstacion" , "75");
		mContext.startActivity(intentLlama);
	}

}
