/*
 * Lists fire stations as rows of "clave - nombre" text, backed by a list the caller supplies and
 * can replace through setEstaciones. getView inflates a new row every time from the station at
 * that index, and getCount follows the list size. getItem returns null and getItemId returns 0.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.Estacion;

public class AdapterListaEstaciones  extends BaseAdapter {

	Context context ;
	ArrayList<Estacion> estaciones;
	
	public AdapterListaEstaciones(Context context, ArrayList<Estacion> estaciones){
		this.estaciones=estaciones;
		this.context=context;
	}
	
	
	
	@Override
	public int getCount() {
		return estaciones.size();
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
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		 LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View rowView = new View(context);

            // Inflating against viewGroup with attachToRoot false applies the parent's layout
            // params without adding the row to it; the View made just above is discarded.
            rowView = li.inflate(R.layout.detalle_lista_estaciones, viewGroup, false);
            TextView texto = (TextView)rowView.findViewById(R.id.textEstacion);
            // A station with key X and name Y shows "X - Y".
            texto.setText(estaciones.get(index).getClaveEstacion()+" - "+estaciones.get(index).getNombreEstacion());
        return rowView;
	}

	
	class VIewHolderEstaciones {
	    public TextView textoEstacion;
	}



	public ArrayList<Estacion> getEstaciones() {
		return estaciones;
	}



	/**
	 * Only replaces the reference; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setEstaciones(ArrayList<Estacion> estaciones) {
		this.estaciones = estaciones;
	}

}
