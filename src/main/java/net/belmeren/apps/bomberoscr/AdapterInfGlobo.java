/*
 * Supplies the Google Maps info window for one fire station marker and opens the station detail
 * screen when that window is tapped. getInfoContents inflates the popup layout with the marker
 * title and the station's phone number. getInfoWindow returns null, so the map draws its default
 * frame around those contents. The BaseAdapter methods report an empty list.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.belmeren.apps.bomberoscr.entity.Estacion;

public class AdapterInfGlobo extends BaseAdapter implements GoogleMap.InfoWindowAdapter,GoogleMap.OnInfoWindowClickListener {

	Context context;
	LayoutInflater inflater = null;
	private Estacion estacion;
	public ImageView botonDetalle;
	
	AdapterInfGlobo(Context context,Estacion estacionSeleccionada) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One station is fixed per adapter, so every marker that uses this adapter shows this
		// station's phone number and opens this station's details.
		this.estacion=estacionSeleccionada;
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
	View view=inflater.inflate(R.layout.activity_popup_info_estaciones, null);
	botonDetalle=(ImageView) view.findViewById(R.id.boton_detalle);
	// The map renders info windows as a static image, so taps reach onInfoWindowClick, not this
	// listener.
	botonDetalle.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("Button","U clicked on button");
		}
	});
	TextView title = (TextView) view.findViewById(R.id.title_globo);
	TextView info = (TextView) view.findViewById(R.id.info_globo);
	String telefono=estacion.getTelefono();
	info.setText(telefono);
	title.setText(marker.getTitle());
	return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Passes the station's name and id as the extras "nombreEstacion" and "codEstacion",
		// whichever marker was tapped.
		Intent intent= new Intent(context,EstacionDetalle.class);
		intent.putExtra("nombreEstacion", estacion.getNombreEstacion());
		intent.putExtra("codEstacion", estacion.getIdEstacion());
		context.startActivity(intent);
	}

}
