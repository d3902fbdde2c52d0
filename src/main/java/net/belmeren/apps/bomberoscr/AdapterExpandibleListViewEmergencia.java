/*
 * Shows one emergency as an expandable list of eight fixed groups: dispatch type, date and time,
 * address, consecutive number, units, relevant information, reported type and a map link. The
 * constructor fills the group labels from the Emergencia and puts one string per vehicle into
 * data[4], the only group that can have children. getGroupView picks an icon for each position and
 * inflates a fresh row, hiding the expand marker for childless groups. getChildView inflates one
 * row per vehicle string.
 */
package net.belmeren.apps.bomberoscr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import java.text.SimpleDateFormat;

import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.ManejadorImagen;

public class AdapterExpandibleListViewEmergencia extends BaseExpandableListAdapter implements ExpandableListAdapter {

	Context context;
	private String[] parent;
	/**
	 * Eight child arrays, one per group; getGroupCount returns this length, so it must stay equal
	 * to the eight labels in parent, and every group except 4 stays empty.
	 */
	private String[][] data = {{}, {}, {},{},{},{},{},{}};
	private LayoutInflater vi;
	ManejadorImagen manejadorImagen;
	/**
	 * Overwritten on every getGroupView call, like imagenBMP and idImage, so these fields only
	 * carry values within a single call.
	 */
	private ViewHolder holder;
	private Emergencia emergenciaTraida;
	private Animation traslate;
	private int idImage;
	Bitmap imagenBMP;

	private static final int GROUP_ITEM_RESOURCE = R.layout.detalle_listview_de_emergencia;
	private static final int CHILD_ITEM_RESOURCE = R.layout.detalle_listview_de_emergencia_vehiculo;

    public AdapterExpandibleListViewEmergencia(Activity activity,Emergencia emergenciaSeleccionada) {


        this.context = activity;        
        this.manejadorImagen = new ManejadorImagen(this.context);
        this.parent = new String[8];
        this.emergenciaTraida=emergenciaSeleccionada;
        parent[0] =emergenciaSeleccionada.getTipoInsidenteDespachoEsp();
        parent[6] ="REPORTADO COMO: "+emergenciaSeleccionada.getTipoInsidenteEsp();
        parent[3] = emergenciaSeleccionada.getConsecutivoEE();
        parent[2] = emergenciaSeleccionada.getDireccion();
        SimpleDateFormat formatoFecha=new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat formatoHora=new SimpleDateFormat("HH:mm");      
        // Formats the incident time as day-month-year, then " HORA ", then 24-hour hours:minutes,
        // all from the same getHoraInsidente value.
        parent[1] =formatoFecha.format(emergenciaSeleccionada.getHoraInsidente())+" HORA "+formatoHora.format(emergenciaSeleccionada.getHoraInsidente());
        parent[4] ="UNIDADES";
        parent[5] = "Información relevante:"+emergenciaSeleccionada.getDetallesImportantes();
        parent[7] = "Ver mapa detalle";
        String[] arregloVehiculos=new String[emergenciaSeleccionada.getvehiculo().size()];
        for(int a =0;a< emergenciaSeleccionada.getvehiculo().size();a++){
        	// Each entry is the internal number, a dash and the vehicle state, so number X with
        	// state Y gives "X-Y"; getvehiculo() is called again on every step.
        	arregloVehiculos[a]=emergenciaSeleccionada.getvehiculo().get(a).getNumeroInterno()+"-"+emergenciaSeleccionada.getvehiculo().get(a).getEstadoVehiculo();
        }
        
        data[4] = arregloVehiculos;
        
        vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Any child position past data[groupPosition].length throws
		// ArrayIndexOutOfBoundsException, so positions must come from getChildrenCount.
		return data[groupPosition][childPosition];
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.w("Posicion de hijo", groupPosition+ "");
		// Returns 0 for every group except 4, which has one child per vehicle.
		return data[groupPosition].length;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolderVehiculo holderView = null;
        String child = getChild(groupPosition, childPosition);
        
    	// The vehicle strings are built by concatenation and are never null, so each call inflates
    	// a new row and ignores the passed convertView.
    	if (child != null) {
    		convertView = vi.inflate(R.layout.detalle_listview_de_emergencia_vehiculo, null);
    		holderView = new ViewHolderVehiculo(convertView);         				
			holderView.text.setText(child);				
        }  		
        return convertView;
	}

	@Override
	public String getGroup(int groupPosition) {
		return parent[groupPosition];
	}

	@Override
	public int getGroupCount() {
		Log.i("tamaño del arreglo", ""+data.length);
		return data.length;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = getGroup(groupPosition);
		int tamañoHijos=getChildrenCount(groupPosition);
        // If a label is null because an Emergencia getter returned null, the passed convertView is
        // returned unchanged and may itself be null.
        if (group != null) {
        	switch(groupPosition){
        	// Positions 0 and 6 build an icon name from the dispatch or reported type code with
        	// dots turned into underscores, so code 1.2 becomes icon_emergencia_1_2, loaded
        	// through ManejadorImagen. The other positions look up a fixed drawable by name.
        	case 0:String codigoTipoDespacho=emergenciaTraida.getCodigoTipoInsidenteDespacho().replace(".", "_");
        	imagenBMP=manejadorImagen.retornaBitmapImagen("icon_emergencia_"+codigoTipoDespacho);
        		break;
        	// getIdentifier returns 0 when no drawable has that name.
        	case 1:idImage = context.getResources().getIdentifier("drawable/icono_fecha", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	case 2:idImage = context.getResources().getIdentifier("drawable/icono_estacion_direccion", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	case 3:idImage = context.getResources().getIdentifier("drawable/icono_id", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	case 4:idImage = context.getResources().getIdentifier("drawable/icono_unidad", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	case 5:idImage = context.getResources().getIdentifier("drawable/icono_informacion", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	case 6:String codigoTipo=emergenciaTraida.getCodigoTipoInsidente().replace(".", "_");
        	imagenBMP=manejadorImagen.retornaBitmapImagen("icon_emergencia_"+codigoTipo);
        		break;
        	case 7:idImage = context.getResources().getIdentifier("drawable/icono_mapa", null, context.getPackageName()); 
        	imagenBMP = BitmapFactory.decodeResource(this.context.getResources(),idImage);
        		break;
        	}    	
            convertView = vi.inflate(GROUP_ITEM_RESOURCE, null);
            holder = new ViewHolder(convertView);
            // Hides the expand marker for every group but UNIDADES, and for UNIDADES too when the
            // emergency has no vehicles.
            if(tamañoHijos<=0){
            	holder.imagenDetalleMore.setVisibility(View.INVISIBLE);
            }
           holder.text.setText(group);
           holder.imagenItemDetallemergencia.setImageBitmap(imagenBMP);
        }


  		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and the groups and children never change after construction, so
		// they stay valid.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Returns the default display's width in pixels through the deprecated Display.getWidth; needs
	 * only a Context, no adapter instance.
	 */
	public static int getScreenWidth(Context context) {
	    WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    @SuppressWarnings("deprecation")
		Display display = window.getDefaultDisplay();
	    return display.getWidth();
	}

}
