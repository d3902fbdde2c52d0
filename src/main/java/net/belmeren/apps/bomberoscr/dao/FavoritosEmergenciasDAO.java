/*
 * Stores favourite emergencies as raw JSON text in the FavoritosEmergencias table, keyed by
 * incident ticket id, and turns that JSON back into Emergencia objects with their vehicles, dates
 * and a responsible station looked up through EstacionesDAO. Every database method first reopens
 * db through the DataBase helper if an earlier call closed it, then closes it before returning, so
 * one instance can serve several calls in a row. A single shared-preferences entry, written and
 * read through Configuracion, holds one more emergency JSON outside the table.
 */
package net.belmeren.apps.bomberoscr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Vehiculo;
import net.belmeren.apps.bomberoscr.util.Configuracion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para manejar los datos que se guardaran en la BD
 * 
 *
 */
public class FavoritosEmergenciasDAO {
	/**
	 * Shared handle for all database methods. Each method closes it at the end, and the next call
	 * fetches it again from dataBase.
	 */
	private SQLiteDatabase db;
	private DataBase dataBase;
	private final String KEY_ID_BOLETA_INSIDENTE = "id_boleta_incidente";
	private final String KEY_JSON_EMERGENCIA_FAVORITO = "emergencia_json";
	private final String KEY_SHARED_PREFERENCES_EMERGENCIA = "emergencia_json_local";//clave de shared preferences
	private final String TABLE_NAME = "FavoritosEmergencias";
	/**
	 * Passed to each EstacionesDAO created while parsing. It stays null when the no-argument
	 * constructor is used.
	 */
	private Context context;

    /**
     * Leaves db, dataBase and context null. The database methods dereference db, so they need the
     * Context constructor; the two shared-preferences methods take their own Context and work
     * either way.
     */
    public FavoritosEmergenciasDAO(){

    }
	/**
	 * Constructor de la clase recibe por parametros el contexto 
	 * 
	 * @param context
	 */
	public FavoritosEmergenciasDAO(Context context) {
		dataBase = new DataBase(context);
		db = dataBase.getDataBase();
		this.context = context;
	}

	/**
	 * Metodo para insertar datos en la BD local
	 * 
	 * @param json_respuesta
	 * @param id_boleta_insidente
	 * @return
	 */
	public boolean insertarFavorito(String json_respuesta, int id_boleta_insidente) {
		// Returns true whatever happens. A failed insert, such as a second row with the same
		// id_boleta_incidente (the primary key), makes insert return -1 or throw, and that is only
		// logged.
		Log.d("Base de datos", db.toString());
		// Asignamos el valor para insertar
		ContentValues newValues = new ContentValues();		
		// The int goes into a VARCHAR column, so 42 is stored as the text "42", and the String
		// lookups elsewhere in this class match it.
		newValues.put(KEY_ID_BOLETA_INSIDENTE, id_boleta_insidente);
		newValues.put(KEY_JSON_EMERGENCIA_FAVORITO, json_respuesta);

		// db may have been closed by an earlier method of this instance, so it is fetched again
		// from the helper.
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		try {
			if (db.insert(TABLE_NAME, null, newValues) >= 0) {
				Log.d("Mensaje Insercion", "Insercion exito");
			}
		} catch (Exception exe) {
			Log.e("Error insertando datos",""+exe.toString());
		}
		db.close();
		return true;
	}
	/**
	 * Obtenemos las emergencias shaveadas en la base de datos local
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public ArrayList<Emergencia> getEmergenciasFavoritos() throws JSONException, ParseException {
		ArrayList<Emergencia> listaEmergencias = new ArrayList<Emergencia>();
		String sql = "SELECT "+KEY_JSON_EMERGENCIA_FAVORITO+" , "+KEY_ID_BOLETA_INSIDENTE +" FROM "+TABLE_NAME;

		if (!db.isOpen()){
			db = dataBase.getDataBase();
		}
		Cursor cu = db.rawQuery(sql, null);
		try {
			while (cu.moveToNext()) {
				Emergencia emergencia = new Emergencia();
				String json_emergencia = cu.getString(0);
				Log.d("de base de datossss", "" + json_emergencia);
				// Replaces the empty Emergencia made just above. The parser never sets the ticket
				// id, so the id is taken from the key column on the next line.
				emergencia = formatearJsonAEmergencia(json_emergencia);
				emergencia.setIdBoletaInsidente(cu.getString(1));
				listaEmergencias.add(emergencia);
			}
		} finally {
			// Runs even when a row fails to parse, so the cursor and db are released before the
			// JSONException or ParseException reaches the caller. Rows already parsed are
			// discarded with the exception.
			cu.close();
			db.close();
		}
		return listaEmergencias;
	}
	/**
	 * Obetemos una emergencia
	 * @param id_boleta
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public Emergencia getEmergenciaFavorito(String id_boleta) throws JSONException, ParseException {
		// Returned with no fields set when no row matches. id_boleta_incidente is the primary key,
		// so at most one row is parsed.
		Emergencia emergencia = new Emergencia();
		
		String[] args = new String[]{id_boleta};
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+KEY_JSON_EMERGENCIA_FAVORITO+" FROM "+TABLE_NAME+
				" WHERE "+KEY_ID_BOLETA_INSIDENTE+ " =? ";
		Cursor cu = db.rawQuery(sql, args);
		try {
			while (cu.moveToNext()) {
				emergencia = formatearJsonAEmergencia(cu.getString(0));
			}
		} finally {
			cu.close();
			db.close();
		}
		return emergencia;
	}
	/**
	 * Metodo para parsear el contenido json
	 * @param json_emergencia
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	Emergencia formatearJsonAEmergencia(String json_emergencia) throws JSONException, ParseException {
		// Each getString and getJSONArray throws JSONException when its key is missing, and each
		// date parse can throw ParseException, so one bad field stops the whole conversion.
		Emergencia emergencia = new Emergencia();
		String tipoInsidente = "";
		String tipoInsidenteDespacho = "";
		Log.i("json de favoritos", "" + json_emergencia);
		JSONObject mainJSONObject = new JSONObject(json_emergencia);
		Log.e("detalle emergencia", mainJSONObject.toString());
		
		tipoInsidente = mainJSONObject.getString("codigo_tipo_incidente_esp");
		Log.e("tipo cod","insidente"+ tipoInsidente);
		// Drops a single trailing "."; e.g. "12." becomes "12". An empty code stays empty.
		tipoInsidente = tipoInsidente.endsWith(".") ? tipoInsidente
						.substring(0, tipoInsidente.length() - 1) : tipoInsidente;
						emergencia.setCodigoTipoInsidente(tipoInsidente);
				
				tipoInsidenteDespacho = mainJSONObject
						.getString("codigo_tipo_incidente_despacho_esp");
				tipoInsidenteDespacho = tipoInsidenteDespacho.endsWith(".") ? tipoInsidenteDespacho
								.substring(0, tipoInsidenteDespacho.length() - 1)
								: tipoInsidenteDespacho;
								emergencia.setCodigoTipoInsidenteDespacho(tipoInsidenteDespacho);
				
				// Keeps the dispatch code exactly as stored, trailing dot included, alongside the
				// trimmed copy set just above.
				emergencia.setCodigoTipoInsidenteDespachoEsp(mainJSONObject
						.getString("codigo_tipo_incidente_despacho_esp"));
				emergencia.setConsecutivoEE(mainJSONObject
						.getString("consecutivo_EE"));
				emergencia.setDireccion(mainJSONObject.getString("direccion"));
				emergencia.setDetallesImportantes(mainJSONObject
						.getString("DetallesImportantes"));
				// Vehicles from all stations go into one flat list, in station order and then
				// vehicle order.
				ArrayList<Vehiculo> listaVehiculos = new ArrayList<Vehiculo>();
				JSONArray arregloObjetos = mainJSONObject.getJSONArray("estaciones");
				for (int j = 0; j < arregloObjetos.length(); j++) {
					JSONObject objetoVehiculos = new JSONObject();
					objetoVehiculos = arregloObjetos.getJSONObject(j);
					JSONArray arregloVehiculos = objetoVehiculos.getJSONArray("vehiculos");
					String nombreEstacion = objetoVehiculos.getString("nombre"); 
					// Overwritten for each station, so the id of the last station in the array
					// wins. A name not found in Estaciones gives the empty string from
					// getIDEstacion, and each lookup opens and closes its own connection.
					emergencia.setEstacionResponsable(new EstacionesDAO(this.context).getIDEstacion(nombreEstacion));
					Log.w("Arreglo con estaciones","estacioenes "+nombreEstacion);
					
					for (int i = 0; i < arregloVehiculos.length(); i++) {
						JSONObject vehiculoJsn = new JSONObject();
						vehiculoJsn = arregloVehiculos.getJSONObject(i);
						Vehiculo vehiculo = new Vehiculo();
						vehiculo.setEstadoVehiculo(vehiculoJsn
								.getString("estado"));
						vehiculo.setNumeroInterno(vehiculoJsn
								.getString("numero_interno"));
						listaVehiculos.add(vehiculo);
					}
				}
				emergencia.setVehiculos(listaVehiculos);
				
				
				Calendar cal1 = Calendar.getInstance();
				final SimpleDateFormat sdf1 = new SimpleDateFormat(
						"yyyy.MM.dd.HH.mm.ss");
				// formatearString turns a value shaped like yyyy-MM-ddTHH:mm:ss into
				// yyyy.MM.dd.HH.mm.ss to match this pattern. parse reads from the start of the
				// text and ignores anything left after the seconds.
				cal1.setTime(sdf1.parse(this.formatearString(mainJSONObject
						.getString("fecha"))));

				emergencia.setFecha(cal1.getTime());

				Calendar cal2 = Calendar.getInstance();
				final SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy.MM.dd.HH.mm.ss");
				cal2.setTime(sdf2.parse(this.formatearString(mainJSONObject
						.getString("hora_incidente"))));
				emergencia.setHoraInsidente(cal2.getTime());

				emergencia.setLatitud(mainJSONObject.getString("latitud"));
				emergencia.setLongitud(mainJSONObject.getString("longitud"));
				emergencia.setTipoInsidente(mainJSONObject
						.getString("tipo_incidente"));
				emergencia.setTipoInsidenteDespacho(mainJSONObject
						.getString("tipo_incidente_despacho"));
				emergencia.setTipoInsidenteDespachoEsp(mainJSONObject
						.getString("tipo_incidente_despacho_esp"));
				emergencia.setTipoInsidenteEsp(mainJSONObject.getString("tipo_incidente_esp"));
				
				
				return emergencia;
	}
	/**
	 * Metodo para revisar si una emergencia esta guardada como favorito
	 * @param id_boleta
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public boolean isFavorito(String id_boleta) throws JSONException, ParseException {
		// Only whether a row exists matters. The selected JSON column is never read.
		boolean retorno = false;
        String[] args = new String[]{id_boleta};
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+KEY_JSON_EMERGENCIA_FAVORITO+" FROM "+TABLE_NAME+
				" WHERE "+KEY_ID_BOLETA_INSIDENTE+ " =? ";
		Cursor cu = db.rawQuery(sql, args);
		while (cu.moveToNext()) {
            retorno = true;
		}
		cu.close();		
		db.close();
		return retorno;
	}
	/**
	 * Metoodpara borrar los datos de emergencia de la BD
	 * @param id_boleta
	 */
	public void deleteFavorito(String id_boleta) {
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "DELETE FROM "+TABLE_NAME+" WHERE "+
				KEY_ID_BOLETA_INSIDENTE+ "=? ";
		// The id is bound as an argument. An id with no row deletes nothing and raises no error.
		db.execSQL(sql, new Object[]{id_boleta});
		db.close();
	}
	
	/**
	 * Metoodo para convertir el valor de las claves json en un formato de fecha
	 * @param cadena
	 * @return
	 */
	private String formatearString(String cadena){
		String retornoString = "";
		// Every T, hyphen and colon becomes a dot, wherever it appears in the string.
		retornoString = cadena.replace("T", ".");
		retornoString = retornoString.replace("-", ".");
		retornoString = retornoString.replace(":", ".");
		
		return retornoString;
	}
	/**
	 * Metodo para almacenar el json de la emergencia en las preferencias
	 * @param context
	 * @param jsonEmergencia
	 */
	public void almacenaSharedPrefenrecesEmergencia(Context context, String jsonEmergencia){
		Configuracion configuracion = new Configuracion(context);
		Log.i("entra  json de BD",jsonEmergencia);
		// Writes under one fixed key, so each call replaces the JSON saved by the previous one.
		configuracion.setConfigurationValue(KEY_SHARED_PREFERENCES_EMERGENCIA, jsonEmergencia);
	}
	/**
	 * Metodo para obtener el json de la emergencia guardado en las preferencias
	 * @param context
	 * @return
	 */
	public String retornaSharedPreferencesEmergencia(Context context ){
		String jsonConfiguracion ="";
		Configuracion configuracion = new Configuracion(context);
		jsonConfiguracion = configuracion.getConfigurationValue(KEY_SHARED_PREFERENCES_EMERGENCIA);
		Log.i("retorna json de BD",jsonConfiguracion);
		return jsonConfiguracion;
	}
}
