/*
 * Builds the Google Maps info window contents for one emergency marker. It colors the background
 * from the first character of the incident type code and finds an icon by trimming that code until
 * a drawable matches. It then shows the type name, "EE_" plus the consecutive number, and an
 * address shortened to fit. getInfoWindow returns null so the default frame wraps these contents,
 * and tapping the window does nothing.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.belmeren.apps.bomberoscr.entity.Emergencia;

public class AdapterInfoGloboEmergencia extends BaseAdapter implements GoogleMap.InfoWindowAdapter,GoogleMap.OnInfoWindowClickListener {

	Context context;
	LayoutInflater inflater = null;
	private Emergencia emergencia;
	public ImageView imageEmergencia;
	
	AdapterInfoGloboEmergencia(Context context,Emergencia emergenciaSelecionada) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.emergencia=emergenciaSelecionada;
	}
	
	@Override
	public int getCount() {
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
	    View view=inflater.inflate(R.layout.popup_infowindow_emergencias, null);
	    imageEmergencia=(ImageView)view.findViewById(R.id.imageViewEmergenciaGlobo);
	    String codigoTipo=emergencia.getCodigoTipoInsidente().replace(".", "_");
	    
	    String caracterCodigoTipo = emergencia.getCodigoTipoInsidente();
	    // Throws on an empty code; a code starting with 3 selects the color resource pin_3.
	    caracterCodigoTipo=caracterCodigoTipo.substring(0, 1);
	    
	    // Stays 0 when no color with that name exists.
	    int backgrountdColor = context.getResources().getIdentifier("color/pin_"+caracterCodigoTipo, null, context.getPackageName()); 
	    View fondoContenedor=view.findViewById(R.id.constGeneral);
	  	fondoContenedor.setBackgroundResource(backgrountdColor);
	    
	    // Shorten the code one character at a time until a matching drawable is found, or until
	    // the code runs out and idImage stays 0
	    int idImage = 0;
	    int charPosition = codigoTipo.length();
	    // For code 3.1.2, now 3_1_2, the names tried are icon_emergencia_3_1_2, then 3_1_, 3_1, 3_
	    // and 3, at most one lookup per character.
	    while(idImage == 0 && charPosition > 0){
	        idImage = context.getResources().getIdentifier("drawable/icon_emergencia_"+codigoTipo, null, context.getPackageName()); 
	        charPosition=charPosition-1;
	        codigoTipo=codigoTipo.substring(0, charPosition);
	    }
	    imageEmergencia.setImageResource(idImage);

	    TextView title = (TextView) view.findViewById(R.id.title_globo);
	    TextView info = (TextView) view.findViewById(R.id.info_globo);
	    TextView  direccion = (TextView) view.findViewById(R.id.dir_globo);
		String tipoEmergencia = emergencia.getTipoInsidente();
		String infoEmergencia = "EE_"+emergencia.getConsecutivoEE();
		
		String dirEmergencica = emergencia.getDireccion();
		// Addresses over 25 characters keep their first 24 plus "...", giving 27 characters; an
		// address of exactly 25 is shown whole.
		if(dirEmergencica.length()>25){
			dirEmergencica = dirEmergencica.substring(0, 24)+"...";
		}
		title.setText(tipoEmergencia);
		info.setText(infoEmergencia);
		direccion.setText(dirEmergencica);
	    return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * Has an empty body, so tapping an emergency window has no effect.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

	}

}
