/*
 * Stores emergency type codes and names in the TipoEmergencias table and reads them back, either
 * all of them or one by code. Each method reopens the shared handle through the DataBase helper if
 * it is closed, and closes it before returning, so the methods can be called in any order on one
 * instance.
 */
package net.belmeren.apps.bomberoscr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.TipoEmergencia;

public class TiposEmergenciaDAO {
	private SQLiteDatabase db;
	private DataBase dataBase;
	private final String KEY_CODIGO_TIPO = "codigo_tipo";
	private final String KEY_NOMBRE_TIPO = "nombre_tipo";
	private final String TABLE_NAME = "TipoEmergencias";

	private Context context;

	public TiposEmergenciaDAO(Context context) {
		dataBase = new DataBase(context);
		db = dataBase.getDataBase();
		this.context = context;
	}

	/**
	 * Always returns true. Each type is inserted on its own, so a duplicate codigo_tipo (the
	 * primary key) fails only that insert, which is logged, while the rest are still added.
	 */
	public boolean insertarTiposBD(ArrayList<TipoEmergencia> tiposEmergencias) {
		Log.d("Base de datos", db.toString());
		for (TipoEmergencia tipo : tiposEmergencias) {

			ContentValues newValues = new ContentValues();
			// Asignamos el valor para insertar en la tabla de tipos de emergencia
			newValues.put(KEY_CODIGO_TIPO, tipo.getCodigoEmergencia());
			newValues.put(KEY_NOMBRE_TIPO, tipo.getNombreEmergencia());

			// Checked for every item, although nothing inside the loop closes db. The only close
			// comes after the loop.
			if (!db.isOpen()) {
				db = dataBase.getDataBase();
			}

			try {
				if (db.insert(TABLE_NAME, null, newValues) >= 0) {
					Log.d("Mensaje Insercion", "Insercion exito");
				}
			} catch (Exception exe) {
				Log.e("Error al insertar los datos ", "" + exe.toString());
			}
		}
		db.close();
		return true;
	}

	/**
	 * Deletes every row of TipoEmergencias.
	 */
	public void deleteTiposBD() {
		if (!db.isOpen()) {
			db = dataBase.getDataBase();
		}
		try {
			if (db.delete(TABLE_NAME, null, null) >= 0) {
				Log.d("Mensaje Borrado", "Borrado con exito");
			}
		} catch (Exception e) {
			Log.e("Error al insertar los datos ", "" + e.toString());
		}
		db.close();
	}

	public ArrayList<TipoEmergencia> getTiposBD() {

		ArrayList<TipoEmergencia> lista = new ArrayList<TipoEmergencia>();

		if (!db.isOpen()) {
			db = dataBase.getDataBase();
		}

		// codigo_tipo is VARCHAR, so rows come back in text order: codes 2, 10 and 1 are returned
		// as 1, 10, 2.
		String sql = "SELECT " + KEY_CODIGO_TIPO + ", " + KEY_NOMBRE_TIPO
				+ " FROM " + TABLE_NAME + " ORDER BY " + KEY_CODIGO_TIPO;
		Cursor cu = db.rawQuery(sql, null);

		while (cu.moveToNext()) {
			TipoEmergencia emergencia = new TipoEmergencia();
			emergencia.setCodigoEmergencia(cu.getString(0));
			emergencia.setNombreEmergencia(cu.getString(1));
			lista.add(emergencia);
		}
		cu.close();
		db.close();
		return lista;
	}

	public TipoEmergencia getTipoPorId(String claveEmergencia) {
		// Returned with no fields set when the code is not found. codigo_tipo is the primary key,
		// so at most one row fills it.
		TipoEmergencia tipo = new TipoEmergencia();
		String[] args = new String[] { claveEmergencia };
		if (!db.isOpen()) {
			db = dataBase.getDataBase();
		}
		String sql = "SELECT " + KEY_CODIGO_TIPO + " , " + KEY_NOMBRE_TIPO
				+ " FROM " + TABLE_NAME + " WHERE " + KEY_CODIGO_TIPO + " =? ";
		Cursor cu = db.rawQuery(sql, args);
		while (cu.moveToNext()) {
			tipo.setCodigoEmergencia(cu.getString(0));
			tipo.setNombreEmergencia(cu.getString(1));

		}
		cu.close();
		db.close();
		Log.i("mensaje de BD", "" + tipo.getNombreEmergencia());
		return tipo;
	}
}
