/*
 * Feeds a list view with one row per string in the held list: each row inflates the
 * detalle_item_estacion layout and shows that string in white text. getCount and getView both read
 * the same list, so a list swapped in through setEstaciones is used on the next redraw.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterListaItemEstacion extends BaseAdapter{
	
	/**
	 * Backing list that getCount and getView read; a row's position indexes straight into it.
	 */
	ArrayList<String> estacion;
	Context context;
	
	public AdapterListaItemEstacion(Context c, ArrayList<String> estacion){
	      c.getResources();

		this.estacion = estacion;
		context = c;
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
		// A new row is inflated on every call and convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = new View(context);
		
			v = inflater.inflate(R.layout.detalle_item_estacion, parent, false);
			ImageView imageView = null;
			imageView = (ImageView) v.findViewById(R.id.icon_item_detalle_estacion);
			TextView txtView = (TextView) v.findViewById(R.id.text_view_item_detalle_estacion);
			String colorString = "#FFFFFF";
			txtView.setTextColor(Color.parseColor(colorString));
			txtView.setText(estacion.get(position));
	
		return v;
	}
	
	@Override
	public int getCount() {
		// Row count equals the list size, so an empty list shows no rows.
		return estacion.size();
	}

	public ArrayList<String> getEstacion(){
		return estacion;
	}
	
	public void setEstaciones(ArrayList<String> estacion) {
		this.estacion = estacion;
	}

}
