/*
 * Lists all emergencies returned by WSConsume.retornaListaEmergencias, grouped by day under
 * headers that show each day's count. The fetch happens once, in onCreate, on a background thread
 * behind a spinner that cannot be cancelled. The main-thread Handler then calls cargarDatos, which
 * sorts the list through OrdenarEmergencia, builds the flat header/entry list, binds it and wires
 * taps to EmergenciaDetalleActivity. An empty result and a failure while ordering are shown to the
 * user through crearAlerta dialogs.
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

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TabFecha extends BaseActivity {

	/**
	 * Filled only in cargarDatos, which runs once per activity instance because loading starts in
	 * onCreate, so headers are not appended twice.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	private ListView listaFecha;

	private ArrayList<Emergencia> emergencias;

	ProgressDialog progressBar;
	/**
	 * Bound to the main thread's looper at construction and used to hand the fetched list back to
	 * the UI thread.
	 */
	Handler progressBarHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_fecha);

		

		// Inicializamos el ListView
		listaFecha = (ListView) findViewById(R.id.listViewFecha);
		
		progressBar = new ProgressDialog(TabFecha.this);
		progressBar.setCancelable(false);
		progressBar.setMessage("Procesando...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.show();

		// Stays null if the fetch throws before assigning a result, so cargarDatos shows the
		// connection error.
		emergencias = null;

		new FavoritosEmergenciasDAO();
		
		new Thread(new Runnable() {
			public void run() {
				

				WSConsume wsConsume = new WSConsume(getApplicationContext());

				try {
					// Every listed exception is caught and printed; execution then falls through
					// to post cargarDatos anyway, with emergencias still null.
					emergencias = wsConsume.retornaListaEmergencias();

				} catch (ClientProtocolException e) {
					progressBar.dismiss();
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					progressBar.dismiss();
					e.printStackTrace();
				} catch (ParseException e) {
					progressBar.dismiss();
					e.printStackTrace();
				} catch (JSONException e) {
					progressBar.dismiss();
					e.printStackTrace();
				} catch (IOException e) {
					progressBar.dismiss();
					e.printStackTrace();
				} catch (NoInternetConectionExceptio e) {
					progressBar.dismiss();
					e.printStackTrace();
				}
				// Skipped once the activity is gone
				progressBarHandler.post(new Runnable() {
					public void run() {
						if (isDestroyed()) return;
						cargarDatos();
						progressBar.dismiss();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressBar.dismiss();
	}

	public void cargarDatos() {
		// Instanciamos un HashMap para las emergencias
		HashMap<String, ArrayList<Emergencia>> emergenciasFecha = new HashMap<String, ArrayList<Emergencia>>();

		// Verificamos que halla emergencias a mostrar.
		try {
			// A failed fetch or an empty result shows an alert and leaves emergenciasFecha as the
			// empty map, so the loop below adds nothing and an empty adapter is still bound.
			if (emergencias == null) {
				crearAlerta("Error de Conexión\nRevise su configuración de red.");
			} else if (emergencias.size() == 0) {
				// no hay emergencias para el tipo
				crearAlerta("No tienes tipos de emergencias seleccionadas");
			} else {

				// Le pasamos el Array al ordenador, para que nos ordene por
				// fecha.
				emergenciasFecha = new OrdenarEmergencia()
						.ordenarArray(emergencias);
			}
		} catch (IndexOutOfBoundsException e) {
			// An IndexOutOfBoundsException from ordenarArray is reported as a network problem,
			// again leaving the map empty.
			crearAlerta("Error de Conexión\nRevise su configuración de red.");
		}

		SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MM-yyyy");

		Log.e("emergencias ordenadas", "" + emergenciasFecha.values().size());
		// Ciclo por catanto hayan separador de dias
		for (int i = 0; i < emergenciasFecha.size(); i++) {
			// el nombre del le ponemos el por posicion del ciclo.
			ArrayList<Emergencia> emergenciasDia = emergenciasFecha.get("" + i);

			// Tomamos la hora actual del dispositivo... de manera que si es del
			// dia lo ponemos con la palabra HOY
			String dateString = dateformat2.format(emergenciasDia.get(0).getFecha());
			Date fechaDia = emergenciasDia.get(0).getFecha();

			Calendar cal = Calendar.getInstance();

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date hoy = cal.getTime();

			// Si el dia es igual a la actual le ponemos hoys.
			if (hoy.equals(fechaDia)) {
				// The count comes from the group's first entry: if getCantidadEmergenciasDia
				// returns 7, the header is "HOY (7)", or the dd-MM-yyyy date followed by " (7)" on
				// other days. "HOY" needs that entry's date to equal today's local midnight to the
				// millisecond.
				items.add(new SectionItem("HOY ("
						+ emergenciasDia.get(0).getCantidadEmergenciasDia() + ")"));
			} else {
				items.add(new SectionItem(dateString + " ("
						+ emergenciasDia.get(0).getCantidadEmergenciasDia() + ")"));
			}

			// Recorremos la fecha y agregamos las emergencia hasta terminar.
			for (Emergencia emergencia : emergenciasDia) {
				items.add(emergencia);
			}
		}

		// Built with the application context rather than the activity.
		EntryAdapter adapter = new EntryAdapter(getApplicationContext(), items, 0);
		listaFecha.setAdapter(adapter);
		
		// Creamos listener para darles la funcionalidad a la lits.
		listaFecha
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {
						// Si se pincho una emegencia y no un seccion del dia
						// le ponemos la operacion
						if (!items.get(position).isSection()) {
							// Guardamos los string con los id de edmergencia
							String idBoletaInsidente = ((Emergencia) items
									.get(position)).getIdBoletaInsidente();

							Intent mainIntent = new Intent(
									getApplicationContext(),
									EmergenciaDetalleActivity.class);
							mainIntent.putExtra("idBoletaInsidente",
									idBoletaInsidente);
							startActivity(mainIntent);
						}
					}
				});

	}

	/**
	 * Builds and shows a dialog titled "Bomberos CR" with the given message and an Ok button that
	 * only cancels it; callers ignore the returned Dialog.
	 */
	private Dialog crearAlerta(String mensaje) {

		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle("Bomberos CR");
		builder2.setMessage(mensaje);
		builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		return builder2.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tab_fecha, menu);
		return true;
	}

}
