/*
 * Lists the emergencies of one type, taken from the "tipo" intent extra, grouped by day with a
 * count for each day. A "fromLista" configuration flag decides in onResume whether to fetch. When
 * the flag is "true", the list is downloaded on a worker thread through
 * WSConsume.retornaListaEmergenciasPorTipo and the flag is reset to "false"; otherwise the
 * emergencias already held are drawn again. cargarDatos groups them through OrdenarEmergencia,
 * puts a header before each day, binds the ListView, and taps open EmergenciaDetalleActivity.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.Configuracion;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TabTipo extends BaseActivity {

	ArrayList<Item> items;
	private ListView listaFecha;

	/**
	 * Kept across resumes so that later resumes can redraw the list without a new request.
	 */
	private ArrayList<Emergencia> emergencias;
	
	ProgressDialog progressBar;
	/**
	 * Created in onResume on the main thread, so runnables posted from the worker run on the UI
	 * thread.
	 */
	Handler progressBarHandler;
	
	String tipo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	public void cargarDatos() {
		HashMap<String, ArrayList<Emergencia>> emergenciasFecha = new HashMap<String, ArrayList<Emergencia>>();
		
		// Inicializamos el ListView
		listaFecha = (ListView) findViewById(R.id.listViewFecha);
		
		try {
			// If this throws IndexOutOfBoundsException, the connection alert is shown and the map
			// stays empty, so an empty adapter is bound.
			emergenciasFecha = new OrdenarEmergencia().ordenarArray(emergencias);
		} catch (IndexOutOfBoundsException e) {
			// no hay emergencias para el tipo
			crearAlerta();
		}

		SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MM-yyyy");
		
		Log.e("emergencias ordenadas", ""+emergenciasFecha.values().size());
		// Ciclo por catanto hayan separador de dias
		for(int i = 0; i < emergenciasFecha.size(); i++){
			
			// el nombre del le ponemos el por posicion del ciclo.
			ArrayList<Emergencia> emergenciasDia = emergenciasFecha.get(""+i);
			
			// Tomamos la hora actual del dispositivo... de manera que si es del dia lo ponemos con la palabra HOY
			String dateString = dateformat2.format(emergenciasDia.get(0).getFecha());
			Date fechaDia = emergenciasDia.get(0).getFecha();
			
	     	Calendar cal = Calendar.getInstance();
	     	
	     	cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date hoy = cal.getTime();
			
			// Si el dia es igual a la actual le ponemos hoys.
			if(hoy.equals(fechaDia)){
				items.add(new SectionItem("HOY (" + emergenciasDia.get(0).getCantidadEmergenciasDia() + ")"));
			} else {
				items.add(new SectionItem(dateString + " (" + emergenciasDia.get(0).getCantidadEmergenciasDia() + ")"));
			}
			
			//Recorremos la fecha y agregamos las emergencia hasta terminar.
			for(Emergencia emergencia : emergenciasDia) {
				items.add(emergencia);
		    }
		}

		EntryAdapter adapter = new EntryAdapter(getApplicationContext(), items, 0);
		listaFecha.setAdapter(adapter);
		// Creamos listener para darles la funcionalidad a la lits.
		listaFecha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        	  // Si se pincho una emegencia y no un seccion del dia le ponemos la operacion
	        	  if(!items.get(position).isSection()) {
			        	  // Guardamos los string con los id de edmergencia
			        	  String idBoletaInsidente = ((Emergencia)items.get(position)).getIdBoletaInsidente();
			        	  
				        	  Intent mainIntent = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);
				        	  mainIntent.putExtra("idBoletaInsidente", idBoletaInsidente);
					          startActivity(mainIntent);
	        	  }
	          }
	        }
		);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the view on every resume, which throws away the previous adapter; cargarDatos
		// sets a new one later.
		setContentView(R.layout.activity_tab_tipo);
		
		Configuracion configuracion = new Configuracion(getApplicationContext());
		
		// Only this path creates the Handler and the dialog and starts the fetch; a new instance
		// has no earlier list to redraw, so it fetches too.
		if(configuracion.getConfigurationValue("fromLista").equals("true") || emergencias == null) {
			progressBarHandler = new Handler();
				items = new ArrayList<Item>();
				// tipo keeps its earlier value when the intent carries no extras.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					tipo = extras.getString("tipo");
				}
				progressBar = new ProgressDialog(TabTipo.this);
				progressBar.setCancelable(false);
				progressBar.setMessage("Procesando...");
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.setProgress(0);
				progressBar.show();
				
				emergencias = new ArrayList<Emergencia>();
				
				new Thread(new Runnable() {
				  public void run() {
					  WSConsume wsConsume = new WSConsume(getApplicationContext());
					  
					  try {
						  // If any caught exception occurs, emergencias keeps the empty list set
						  // above, and cargarDatos still runs.
						  emergencias = wsConsume.retornaListaEmergenciasPorTipo(tipo);
					  } catch (ClientProtocolException e) {
						progressBar.dismiss();
						e.printStackTrace();
					  } catch (JSONException e) {
						progressBar.dismiss();
						e.printStackTrace();
					  } catch (IOException e) {
						progressBar.dismiss();
						e.printStackTrace();
					  } catch (ParseException e) {
						progressBar.dismiss();
						e.printStackTrace();
					  }
				      progressBarHandler.post(new Runnable() {
				        public void run() {
				        	cargarDatos();
				          progressBar.dismiss();
				        }
				      });
				    }
				  }).start();
			// The flag is reset right after the worker starts, not after it finishes, so any later
			// resume takes the redraw path.
			configuracion.setConfigurationValue("fromLista", "false");
		} else {
			// Se reconstruye la lista desde cero para no duplicar las secciones
			items = new ArrayList<Item>();
			// Redraws from the emergencias of the earlier fetch without sending a new request.
			cargarDatos();
		}
	}
	
	/**
	 * Always shows the network-error message with an Ok button that only cancels the dialog; the
	 * caller does not use the returned Dialog.
	 */
	private Dialog crearAlerta(){
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder( this );
		builder2.setTitle("Bomberos CR");
		builder2.setMessage( "Error de Conexión\nRevise su configuración de red." );
		builder2.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder2.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tab_tipo, menu);
		return true;
	}

}
