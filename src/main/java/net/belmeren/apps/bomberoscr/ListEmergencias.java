package net.belmeren.apps.bomberoscr;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.Emergencia;

/**
 * Hands the search results from FragmentBusqueda to BusquedaDetalleActivity.
 */
public class ListEmergencias {

	private static ListEmergencias instance = null;
	private ArrayList<Emergencia> emergencias = new ArrayList<Emergencia>();

	public static ListEmergencias getInstance() {
		if (instance == null) {
			instance = new ListEmergencias();
		}
		return instance;
	}

	public ArrayList<Emergencia> getEmergencias() {
		return emergencias;
	}

	/**
	 * A null list is kept as an empty one, so getEmergencias never returns null.
	 */
	public void setEmergencias(ArrayList<Emergencia> emergencias) {
		if (emergencias == null) {
			emergencias = new ArrayList<Emergencia>();
		}
		this.emergencias = emergencias;
	}

}
