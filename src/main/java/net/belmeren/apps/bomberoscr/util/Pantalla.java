package net.belmeren.apps.bomberoscr.util;

import android.app.ActionBar;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Clase para realizar operaciones con medidas
 *
 */
public class Pantalla {
	
	private Context context;

	public Pantalla(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Densidad
	 * @return
	 */
	public float getDP(){
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Pixeles por pulgada
	 * @return
	 */
	public float getDPI(){
		return context.getResources().getDisplayMetrics().densityDpi;
	}
	
	/**
	 * Pixeles por pulgada en el eje X
	 * @return
	 */
	public float getAnchoDP(){
		return context.getResources().getDisplayMetrics().xdpi;
	}
	
	/**
	 * Pixeles por pulgada en el eje Y
	 * @return
	 */
	public float getAltoDP(){
		return context.getResources().getDisplayMetrics().ydpi;
	}
	
	/**
	 * Ancho en PX
	 * @return
	 */
	public int getAnchoEnPX(){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Alto en PX
	 * @return
	 */
	public int getAltoEnPX(){
		return context.getResources().getDisplayMetrics().heightPixels;
	} 
	
	public final int XLARGE_SCREEN = 0;
	public final int LARGE_SCREEN = 1;
	public final int NORMAL_SCREEN = 2;
	public final int SMALL_SCREEN = 3;
	
	
	
	/**
	 * Tamaño de la pantalla
	 * 0 - xlargeScreen (tambien para pantallas menores a normalScreen).
	 * 1 - largeScreen.
	 * 2 - normalScreen.
	 * */
	public int getTamanoPantalla(){
	    
	    DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
	    // These are pixels divided by scaledDensity, so the thresholds below
	    // are in scaled dp units, e.g. 1080 px / 3.0 = 360.
	    float altoDP= metrics.heightPixels/metrics.scaledDensity;
	    float anchoDP= metrics.widthPixels/metrics.scaledDensity;

	    if (anchoDP >= 720.0f && altoDP >= 960.0f) {
	        return XLARGE_SCREEN;
	    }

	    if (anchoDP >= 480.0f && altoDP >= 640.0f) {
	        return LARGE_SCREEN;
	    }

	    if (anchoDP >= 320.0f && altoDP >= 470.0f) {
	        return NORMAL_SCREEN; 
	    }

	    // Screens below the normal thresholds also fall back to XLARGE_SCREEN, as the method
	    // comment states; SMALL_SCREEN is never returned.
	    return XLARGE_SCREEN;
	}
	
	/**
	 * Retorna un tamaño proporcional
	 * @param tamano_inicial
	 * @return
	 */
	public int getTamanoProporcionAncho(float tamano_inicial){
		
		int anchoEnPX = getAnchoEnPX();
		Toast.makeText(context, "" + anchoEnPX, Toast.LENGTH_LONG).show();
		 
		float medida_actual = 320;

		// Width is int, medida_actual is float, so this is float division, e.g. 640 / 320 = 2.0.
		float proporcion = anchoEnPX / medida_actual;

		float zoom = context.getResources().getDisplayMetrics().density;
		
		float proporcionAInvertir = 1 / proporcion;
		
		float temasProporcion = 1 - proporcionAInvertir;
		
		// Reduces to proporcion - 1; with 640 px wide, total = 2 * 0.5 = 1, so a size of 10
		// becomes 10 + 10 = 20. At 320 px the size is unchanged.
		float total = proporcion * temasProporcion;
		
		total = total * tamano_inicial;
		
		// The cast truncates toward zero rather than rounding.
		int nuevoTamano = (int) (tamano_inicial + total);
		
		return nuevoTamano;
		
	}
	
	public int getTamanoProporcionAlto(float tamano_inicial){
		 
		
		int altoEnPX = getAltoEnPX();
		
		float medida_actual = 480;

		// Same formula as the width version with a 480 px base: at 960 px high, a size of 10
		// becomes 20.
		float proporcion = altoEnPX / medida_actual;

		float zoom = context.getResources().getDisplayMetrics().density;
		
		float proporcionAInvertir = 1 / proporcion;
		
		float temasProporcion = 1 - proporcionAInvertir;
		
		float total = proporcion * temasProporcion;
		
		total = total * tamano_inicial;
		
		int nuevoTamano = (int) (tamano_inicial + total);
		
		return nuevoTamano;
		
	}
	
	public ViewGroup.LayoutParams retornaTamanoAdecuado(View view){
		

		
		// getHeight and getWidth are 0 until the view has been laid out, giving a 0x0 result.
		int alto = view.getHeight();
		int ancho = view.getWidth();
		
		ViewGroup.LayoutParams params;
		
		int nuevoTamanoV = getTamanoProporcionAlto(alto);
		int nuevoTamanoH = getTamanoProporcionAncho(ancho);
		
		params = new ActionBar.LayoutParams(nuevoTamanoH, nuevoTamanoV);
				
		return params;
	}
	

}
