/*
 * Keeps one shared instance whose public fields carry an address, type, ID and integer between
 * callers, and removes "tags" from the JSON user-state records kept in the OneSignal shared
 * preferences.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.BomberosApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static int blockSize = 100;
	private static  Utils  instance = null;
	public String DIRECCION;
	public String TIPO;
	public String ID;
	public int FIRST_NT;

	/**
	 * Built on the first call; later calls return that same object, so values stored through the
	 * setters are seen by every caller.
	 */
	public static Utils getInstance(){
	      if(instance == null) {
	         instance = new Utils();

	      }
	      return instance;
	   }


	public int getFIRST_NT() {
		return FIRST_NT;
	}


	public void setFIRST_NT(int FIRST_NT) {
		this.FIRST_NT = FIRST_NT;
	}


	public String getID() {
		return ID;
	}


	public void setID(String ID) {
		this.ID = ID;
	}


	public String getTIPO() {
		return TIPO;
	}


	public void setTIPO(String TIPO) {
		this.TIPO = TIPO;
	}


	public String getDIRECCION() {
		return DIRECCION;
	}


	public void setDIRECCION(String DIRECCION) {
		this.DIRECCION = DIRECCION;
	}

	public void removeTagsSync() {
		ArrayList<String> VALORES = new ArrayList<String>();
		VALORES.add("CURRENT_STATE");
		VALORES.add("TOSYNC_STATE");
		VALORES.add("emailTOSYNC_STATE");

		SharedPreferences oneSignalPrefs = BomberosApplication.getSingleton().getApplicationContext().getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
		for(String VALOR: VALORES){
			// Joins the fixed prefix with each state name, for example the prefix followed by
			// CURRENT_STATE.
			String key = "ONESIGNAL_USERSTATE_SYNCVALYES_" + VALOR;
			String currentJsonString = oneSignalPrefs.getString(key, null);
			// Missing keys are skipped; a value that is not valid JSON is logged and left as
			// stored.
			if (currentJsonString != null) {
				try {
					JSONObject currentJSON = new JSONObject(currentJsonString);
					currentJSON.remove("tags");
					// commit writes synchronously, so the JSON without tags is stored before the
					// method returns.
					oneSignalPrefs.edit().putString(key, currentJSON.toString()).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
