package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;

/**
 * Clase encargada de realizar funciones de ordenamiento
 *
 */
public class OrdenarEmergencia {

	/**
	 *
	 *key: indice de la lista, value: emergencias con la misma fecha
	 */
	private HashMap<String, ArrayList<Emergencia>> emergenciasGlobal = new HashMap<String, ArrayList<Emergencia>>();

    /**
     * Lista con las estaciones existentes
     */
	private ArrayList<String> listaEstaciones = new ArrayList<String>();	
	private Context context;
	// indices para los hashmaps
	private int index = 0;
	private ArrayList<Estacion> estaciones;
	

	public OrdenarEmergencia() {
		super();
		
		
	}
	
	/**
	 * Metodo constructor con el contexto
	 * @param context
	 */
	public OrdenarEmergencia(Context context) {
		super();
		this.context = context;
		estaciones =  new ArrayList<Estacion>();
	}
	
	/**
	 * Metodo para separa en listas diferentes el valor de cada fecha
	 * @param emergencias
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public HashMap<String, ArrayList<Emergencia>> ordenarArray(
			 ArrayList<Emergencia> emergencias) throws IndexOutOfBoundsException {
		 ArrayList<Emergencia> fechasUnicas = new ArrayList<Emergencia>();
		 ArrayList<Emergencia> fechasRestantes = new ArrayList<Emergencia>();
		
		
		// Throws IndexOutOfBoundsException on an empty list; callers must pass at least one
		// emergency.
		Date date1 = emergencias.get(0).getFecha();
		Log.e("emergencias a ordenar ", "" + emergencias.size() ); 
		for (int i = 0; i < emergencias.size(); i++) {
			
			
				// Dates are compared with equals, so only emergencies with exactly the same
				// timestamp share a group, not merely the same day.
				if (date1.equals(emergencias.get(i).getFecha())) {
					fechasUnicas.add(emergencias.get(i));					
					
				}else{
					fechasRestantes.add(emergencias.get(i));
					
				}
				
		
		}
		// Keys continue from the instance's index, so a second call on the same object does not
		// restart at "0".
		emergenciasGlobal.put(index+"", fechasUnicas);
		
		index ++;
		
		if (fechasRestantes.size() > 0) {
			
			// Recursion depth equals the number of distinct dates; the shared map and index carry
			// across calls, so each date gets the next key ("0", "1", ...).
			emergenciasGlobal = ordenarArray(fechasRestantes);
			
		}
		return emergenciasGlobal;
	}
	
	/**
	 * Metodo para separar en estaciones
	 * @param emergencias
	 * @return
	 */
	public HashMap<String, ArrayList<Emergencia>> ordenarArrayEstacion(
			 ArrayList<Emergencia> emergencias){
		
		HashMap<String, ArrayList<Emergencia>> emergenciasPorEstacion = new HashMap<String, ArrayList<Emergencia>>();
		
		estaciones = new EstacionesDAO(context).getEstacionesBDPorNombre();
		
		// Groups come out in the order the DAO returns stations; emergencies whose station matches
		// none are dropped.
		for (Estacion estacion : estaciones) {
			
			boolean existencia = false;
			
			ArrayList<Emergencia> emergenciaUnica =  new ArrayList<Emergencia>();
			
			for (int i = 0; i < emergencias.size(); i++) {
				
				if ( estacion.getIdEstacion().equalsIgnoreCase( emergencias.get(i).getEstacionResponsable() ) ) {
					emergenciaUnica.add(emergencias.get(i));
					existencia = true;
				}
			}

			
			if ( existencia ==  true ) {
				// Shares index with ordenarArray, so after that call keys start above zero rather
				// than at "0".
				emergenciasPorEstacion.put(index+"", emergenciaUnica);
				index++;
			}
			
		}
		
		
	

		return emergenciasPorEstacion;
	}
	
	/**
	 * Metodo para realizar la ordnación alfabetica de las emergencias
	 * @param arreglo
	 * @return
	 */
	public ArrayList<String> ordenaAlfaebito(ArrayList<String> arreglo) {
		ArrayList<String> retorno = new ArrayList<String>();
		

		String palabraTemp;
		for (int i = 0; i < arreglo.size() - 1; i++)
			for (int j = i + 1; j < arreglo.size(); j++)
			{	
		      // Comparison ignores case via toLowerCase; the input list itself is reordered in
		      // place, then copied into the result.
		      if (arreglo.get(j).toLowerCase().compareTo(arreglo.get(i).toLowerCase()) < 0)
		        {
		          palabraTemp = arreglo.get(i);
		          arreglo.set(i, arreglo.get(j));
		          arreglo.set(j, palabraTemp);
		        }
			}
	          
			for (int i = 0; i < arreglo.size(); i++) {
		    	  
		    	  retorno.add(arreglo.get(i));
			}
			 
		return retorno;
		}
	
	
	
	
}
