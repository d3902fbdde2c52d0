package net.belmeren.apps.bomberoscr.dao;

import android.content.Context;

import net.belmeren.apps.bomberoscr.entity.ConfigUser;
import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Clase utilizada para recuperar y almacenar configuraciones hechas por las personas de sus dispositivos
 * 
 *
 */
public class ConfigUserDAO {

	/**
	 * Preference keys; renaming any of them orphans values already stored on devices, and
	 * getUserConfiguration then fails to parse them.
	 */
	private final String ID_DEVICE = "id_dev";
	private final String CANTIDAD_REGISTROS = "cant_reg";
	private final String TIPOS_EMERGENCIA = "tp_emergencia";
	private final String LISTA_ESTACIONES = "list_estaciones";
	private final String LISTA_TIPOS_SONIDO = "lista_tipo_sonido";

	private Context contexto;

	/**
	 * Constructor de la clase recibe por parametros el contexto con el cual almacena configuraciones
	 * 
	 * @param context
	 */
	public ConfigUserDAO(Context context) {
		contexto = context;
	}

	/**
	 * Metodo utilizado para crear marcadores de configuraciones por primera vez
	 * 
	 * @param config
	 */
	public void insertConfigUser(ConfigUser config) {
		Configuracion configuracion = new Configuracion(contexto);
		configuracion.setConfigurationValue(ID_DEVICE, config.getIdDevice());
		configuracion.setConfigurationValue(CANTIDAD_REGISTROS, ""
				+ config.getCantidadRegistros());

		// toString on the JSONArray gives the compact JSON text that getUserConfiguration parses
		// back; a null list throws NullPointerException before any list is written.
		String tiposEmergencia = config.getTiposEmergencia().toString();
		String listaEstaciones = config.getListaEstaciones().toString();

		configuracion.setConfigurationValue(TIPOS_EMERGENCIA, tiposEmergencia);
		configuracion.setConfigurationValue(LISTA_ESTACIONES, listaEstaciones);
		configuracion.setConfigurationValue(LISTA_TIPOS_SONIDO, config.getListaTiposSonidoEspecial().toString());
	}

	/**
	 * Metodo utilizado para almacenar configuraciones de los usuarios cuando estos son modificadas
	 * 
	 * @param config
	 */
	public void editarConfigUser(ConfigUser config) {
		// Writes the same keys as insertConfigUser; the write order differs but every key is
		// overwritten.
		Configuracion configuracion = new Configuracion(contexto);
		configuracion.setConfigurationValue(CANTIDAD_REGISTROS, ""
				+ config.getCantidadRegistros());

		String tiposEmergencia = config.getTiposEmergencia().toString();
		String listaEstaciones = config.getListaEstaciones().toString();

		configuracion.setConfigurationValue(ID_DEVICE, config.getIdDevice());
		configuracion.setConfigurationValue(TIPOS_EMERGENCIA, tiposEmergencia);
		configuracion.setConfigurationValue(LISTA_ESTACIONES, listaEstaciones);
		configuracion.setConfigurationValue(LISTA_TIPOS_SONIDO, config.getListaTiposSonidoEspecial().toString());
	}

	/**
	 * Metodo utilizado para obtener la configuración del usuario.
	 * 
	 * @return config
	 * @throws JSONException
	 */
	public ConfigUser getUserConfiguration() throws JSONException {
		Configuracion configuracion = new Configuracion(contexto);

		ConfigUser config = new ConfigUser();

		config.setIdDevice(configuracion.getConfigurationValue(ID_DEVICE));
		// Throws NumberFormatException if no configuration was ever stored or the value is not an
		// integer, so insertConfigUser must run first.
		config.setCantidadRegistros(Integer.parseInt(
				configuracion.getConfigurationValue(CANTIDAD_REGISTROS)));
		// The three lists are stored as JSONArray text, so the stored string must round-trip
		// through new JSONArray or a JSONException reaches the caller.
		config.setTiposEmergencia(new JSONArray(
				configuracion.getConfigurationValue(TIPOS_EMERGENCIA)));
		config.setListaEstaciones(new JSONArray(
				configuracion.getConfigurationValue(LISTA_ESTACIONES)));
		config.setListaTiposSonidoEspecial(new JSONArray(
				configuracion.getConfigurationValue(LISTA_TIPOS_SONIDO)));

		return config;
	}
}
