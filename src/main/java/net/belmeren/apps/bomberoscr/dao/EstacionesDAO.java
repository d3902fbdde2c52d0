package net.belmeren.apps.bomberoscr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.Estacion;

/**
 * Clase para consultar estaciones de la BD
 * 
 */
public class EstacionesDAO {
	private SQLiteDatabase db;
	private DataBase dataBase;
	private final String KEY_CLAVE_ESTACION = "clave_estacion";
	private final String KEY_ID_ESTACION = "id_estacion";
	private final String KEY_LATITUD = "latitud";
	private final String KEY_LONGITUD = "longitud";
	private final String KEY_NOMBRE_ESTACION = "nombre";
	private final String KEY_TELEFONO = "telefono";
	private final String TABLE_NAME = "Estaciones";
	private Context context;

	/**
	 * Constructor de la clase recibe por parametros el contexto 
	 * 
	 * @param context
	 */
	public EstacionesDAO(Context context) {
		// Each DAO owns its own helper and connection; every public method closes it, so the next
		// call reopens through the isOpen checks.
		dataBase = new DataBase(context);
		db = dataBase.getDataBase();
		this.context = context;
	}

	/**
	 * Metodo para insertar las estaciones recibidas en la base de datos
	 * 
	 * @param estacionesTraidas
	 * @return
	 */
	public boolean insertarEstacionesBD(ArrayList<Estacion> estacionesTraidas) {
		Log.d("Base de datos", db.toString());
		for (Estacion estacion : estacionesTraidas) {
			ContentValues newValues = new ContentValues();
			// Asignamos el valor para insertar en la tabla de estaciones
			newValues.put(KEY_TELEFONO, estacion.getTelefono());
			newValues.put(KEY_NOMBRE_ESTACION, estacion.getNombreEstacion());
			newValues.put(KEY_LONGITUD, estacion.getLongitud());
			newValues.put(KEY_LATITUD, estacion.getLatitud());
			newValues.put(KEY_ID_ESTACION, estacion.getIdEstacion());
			newValues.put(KEY_CLAVE_ESTACION, estacion.getClaveEstacion());

			// Reopens because a previous method of this DAO may have closed the connection.
			if(!db.isOpen()){
				db = dataBase.getDataBase();
			}

			try {
				// Failures per row are logged and skipped, so one duplicate id_estacion or
				// clave_estacion does not stop the rest; the method returns true even if every
				// insert failed.
				if (db.insert(TABLE_NAME, null, newValues) >= 0) {
					Log.d("Mensaje Insercion", "Insercion exito");
				}
			} catch (Exception exe) {
				Log.e("Error insertando datos", "" + exe.toString());
			}
		}
		// Closes after the batch; callers must not use db afterwards without the isOpen reopen.
		db.close();
		return true;
	}

	/**
	 * Metodo para borrar todas las estaciones almacenadas
	 */
	public void deleteEstacionesBD(){
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		try {
			// A null where clause deletes every row; the count is always >= 0, so the success log
			// prints even for an empty table.
			if (db.delete(TABLE_NAME, null, null) >= 0) {
				Log.d("Mensaje Borrado", "Borrado con exito");
			}
		} catch (Exception e) {
			Log.e("Error insertando datos",""+e.toString());
		}
		db.close();
	}
	/**
	 * Metodo utilizado para obtener las estaciones de la base de datos
	 * 
	 * @return listaEstaciones
	 */
	public ArrayList<Estacion> getEstacionesBD(){
		ArrayList<Estacion> listaEstaciones = new ArrayList<Estacion>();
		String[] columnas = new String[] {KEY_CLAVE_ESTACION,KEY_ID_ESTACION,
				KEY_LATITUD,KEY_LONGITUD,KEY_NOMBRE_ESTACION,KEY_TELEFONO};
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+KEY_CLAVE_ESTACION+", "+KEY_ID_ESTACION+" , "+KEY_LATITUD+" , "+KEY_LONGITUD+" , "+
				KEY_NOMBRE_ESTACION+" , "+KEY_TELEFONO+" FROM "+ TABLE_NAME+
				" ORDER BY "+KEY_CLAVE_ESTACION ;
				
				
		// ORDER BY clave_estacion sorts text, not numbers, since the column is CHAR.
		Cursor cu = db.rawQuery(sql, null);
		while (cu.moveToNext()) {
			Estacion estacion = new Estacion();
			estacion.setClaveEstacion(cu.getString(0));
			estacion.setIdEstacion(cu.getString(1));
			estacion.setLatitud(cu.getString(2));
			estacion.setLongitud(cu.getString(3));
			estacion.setNombreEstacion(cu.getString(4));
			estacion.setTelefono(cu.getString(5));
			listaEstaciones.add(estacion);
		}
		cu.close();
		db.close();
		return listaEstaciones;
	}

	/**
	 * Metodo utilizado para obtener las estaciones de la base de datos ORDENADAS POR NOMBRE
	 * 
	 * @return listaEstaciones
	 */
	public ArrayList<Estacion> getEstacionesBDPorNombre(){
		ArrayList<Estacion> listaEstaciones = new ArrayList<Estacion>();
		String[] columnas = new String[] {KEY_CLAVE_ESTACION,KEY_ID_ESTACION,
				KEY_LATITUD,KEY_LONGITUD,KEY_NOMBRE_ESTACION,KEY_TELEFONO};
		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+KEY_CLAVE_ESTACION+", "+KEY_ID_ESTACION+" , "+KEY_LATITUD+" , "+KEY_LONGITUD+" , "+
				KEY_NOMBRE_ESTACION+" , "+KEY_TELEFONO+" FROM "+ TABLE_NAME+
				" ORDER BY "+KEY_NOMBRE_ESTACION ;


		// Same query as getEstacionesBD except ordered by nombre.
		Cursor cu = db.rawQuery(sql, null);
		while (cu.moveToNext()) {
			Estacion estacion = new Estacion();
			estacion.setClaveEstacion(cu.getString(0));
			estacion.setIdEstacion(cu.getString(1));
			estacion.setLatitud(cu.getString(2));
			estacion.setLongitud(cu.getString(3));
			estacion.setNombreEstacion(cu.getString(4));
			estacion.setTelefono(cu.getString(5));
			listaEstaciones.add(estacion);
		}
		cu.close();
		db.close();
		return listaEstaciones;
	}

	/**
	 * Metodo utilizado para obtener el nombre de la estacion con el id que llega como parametro
	 * @param id_estacion
	 * @return nombre
	 */
	public String getNombreEstacion(String id_estacion){
		String nombre = "";
		String[] args = new String[]{id_estacion};

		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+ KEY_NOMBRE_ESTACION+" FROM "+TABLE_NAME+
				" WHERE "+KEY_ID_ESTACION+ " =? ";
		Cursor cu = db.rawQuery(sql, args);
		// If several rows match, the last one read wins; with no match the empty string is
		// returned.
		while (cu.moveToNext()) {
			nombre = cu.getString(0);
		}
		cu.close();
		db.close();
		return nombre;
	}

	/**
	 * Metodo utilizado para obtener el ID de una estacion desde la base de datos
	 * 
	 * @param nombreEstacion
	 * @return idEstacion
	 */
	public String getIDEstacion(String nombreEstacion){
		String idEstacion = "";
		String[] args = new String[]{nombreEstacion};

		if(!db.isOpen()){
			db = dataBase.getDataBase();
		}
		String sql = "SELECT "+ KEY_ID_ESTACION+" FROM "+TABLE_NAME+
				" WHERE "+KEY_NOMBRE_ESTACION+ " =? ";
		// nombre is not unique, so duplicate names return whichever row comes last; no match gives
		// "".
		Cursor cu = db.rawQuery(sql, args);
		while (cu.moveToNext()) {
			idEstacion = cu.getString(0);
		}
		cu.close();
		db.close();
		return idEstacion;
	}
}
