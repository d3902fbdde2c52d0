package net.belmeren.apps.bomberoscr.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase utilizada para establecer la conexion con la base de datos 
 * 
 *
 */
public class DataBase extends SQLiteOpenHelper{
	private static String DB_PATH = "/data/data/net.belmeren.apps.bomberoscr/databases/";
	private static String DB_NAME = "BDBomberos";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	
	/**
	 * Metodo para crear la base de datos
	 * @param context
	 */
	public DataBase(Context context) {
		// Version 2 is passed to SQLiteOpenHelper; onUpgrade is empty, so raising it keeps the old
		// tables unchanged.
		super(context, DB_NAME, null, 2);
		this.myContext = context;
	}

	/**
	 * Metodo para crear la base de datos
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {
		// Forces the helper to create the databases directory and file before copyDataBase
		// overwrites that file.
		this.getWritableDatabase();
		try {
			copyDataBase();
		} catch (IOException e) {
			// Rethrown as Error, so callers' IOException handling never sees a copy failure.
			throw new Error("Error copiando Base de Datos");
		}
	}

	/**
	 * Metodo para revisar que exista la base de datos 
	 * @return
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening fails with SQLiteException when the file is absent, leaving checkDB null,
			// which is the only "does not exist" signal.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Metodo para copiar la base de datos local
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		// Copies the asset named DB_NAME over the live file byte for byte; an open connection to
		// that file is not closed first.
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Metodo para retornar la base de datos
	 * @return
	 */
	public SQLiteDatabase getDataBase(){
		// Each call may return the helper's shared connection, so closing it in one DAO closes it
		// for every user of this helper.
		return this.getWritableDatabase();
	}
	/**
	 * Metodo para abrir la base de datos
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Schema for a fresh database; onCreate runs only when no file exists, so changes here
		// never reach existing installs.
		String sqlCrearBDEstaciones  =
				"CREATE TABLE \"Estaciones\" ("+
				"\"clave_estacion\" CHAR UNIQUE , " +
				"\"id_estacion\" CHAR PRIMARY KEY NOT NULL ," +
				" \"latitud\" CHAR, " +
				"\"longitud\" CHAR, " +
				"\"nombre\" CHAR, " +
				"\"telefono\" CHAR)";
		db.execSQL(sqlCrearBDEstaciones);
		
		String sqlCrearBDFavoritos =
				"CREATE TABLE \"FavoritosEmergencias\" ("+ 
				"\"id_boleta_incidente\" VARCHAR PRIMARY KEY NOT NULL ," + 
				" \"emergencia_json\" TEXT NOT NULL )" ;
		db.execSQL(sqlCrearBDFavoritos);
		
		String sqlCrearListaEmergencias =
				"CREATE TABLE \"TipoEmergencias\" (\"codigo_tipo\" VARCHAR PRIMARY KEY NOT NULL , \"nombre_tipo\" VARCHAR NOT NULL )";
		db.execSQL(sqlCrearListaEmergencias);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
