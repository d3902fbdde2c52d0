/*
 * Shows the user's favourite emergencies as a list grouped by day. Each onResume resets the layout
 * and item list, shows a spinner that cannot be cancelled, and reads the favourites through
 * FavoritosEmergenciasDAO on a background thread. The result is posted through a main-thread
 * Handler to cargarDatos. cargarDatos groups the entries with OrdenarEmergencia, puts a day header
 * before each group and binds everything to the ListView. Tapping an entry opens
 * EmergenciaDetalleActivity with its idBoletaInsidente.
 */
package net.belmeren.apps.bomberoscr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.json.JSONException;

public class TabFavoritos extends BaseActivity {

	/**
	 * Flat adapter data: SectionItem day headers mixed in with Emergencia rows, so a list position
	 * is directly an index into this list.
	 */
	ArrayList<Item> items;
	private ListView listaFavoritos;

	private ArrayList<Emergencia> emergencias;

	private FavoritosEmergenciasDAO favoritosEmergenciasDAO;

	ProgressDialog progressBar;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * worker run on the UI thread, where views may be touched.
	 */
	Handler progressBarHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void cargarDatos() {
		// ListView para hacer la lista.
		listaFavoritos = (ListView) findViewById(R.id.listViewFavoritos);
		HashMap<String, ArrayList<Emergencia>> emergenciasFecha = new HashMap<String, ArrayList<Emergencia>>();

		// With no favourites, no adapter or click listener is set, so the list stays as the layout
		// left it.
		if (emergencias.size() > 0) {
			// Le pasamos el Array al ordenador, para que nos ordene por fecha.
			emergenciasFecha = new OrdenarEmergencia()
					.ordenarArray(emergencias);

			SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MM-yyyy");

			Log.e("emergencias ordenadas", "" + emergenciasFecha.values().size());
			// Ciclo por catanto hayan separador de dias
			for (int i = 0; i < emergenciasFecha.size(); i++) {
				// el nombre del le ponemos el por posicion del ciclo.
				ArrayList<Emergencia> emergenciasDia = emergenciasFecha.get("" + i);

				// Tomamos la hora actual del dispositivo... de manera que si es
				// del dia lo ponemos con la palabra HOY
				String dateString = dateformat2.format(emergenciasDia.get(0).getFecha());
				// The first entry of each group supplies the date for that group's header.
				Date fechaDia = emergenciasDia.get(0).getFecha();

				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				Date hoy = cal.getTime();

				// Si el dia es igual a la actual le ponemos hoys.
				if (hoy.equals(fechaDia)) {
					items.add(new SectionItem("HOY"));
				} else {
					items.add(new SectionItem(dateString));
				}

				// Recorremos la fecha y agregamos las emergencia hasta
				// terminar.
				for (Emergencia emergencia : emergenciasDia) {
					items.add(emergencia);
				}
			}

			EntryAdapter adapter = new EntryAdapter(this, items, 0);
			listaFavoritos.setAdapter(adapter);
			// Creamos listener para darles la funcionalidad a la lista.
			listaFavoritos
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							// Si se pincho una emegencia y no un seccion del
							// dia le ponemos la operacion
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

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The content view and items are recreated on every resume, so coming back to this tab
		// reloads the favourites without duplicating headers.
		setContentView(R.layout.activity_tab_favoritos);
		items = new ArrayList<Item>();
		WSConsume wsConsume = new WSConsume(getApplicationContext());
		progressBar = new ProgressDialog(TabFavoritos.this);
		progressBar.setCancelable(false);
		progressBar.setMessage("Procesando...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.show();

		emergencias = new ArrayList<Emergencia>();

		new Thread(new Runnable() {
			public void run() {
				try {

					favoritosEmergenciasDAO = new FavoritosEmergenciasDAO(
							getApplicationContext());
					// If either exception is thrown, emergencias stays the empty list assigned on
					// the main thread, and cargarDatos still runs below.
					emergencias = favoritosEmergenciasDAO
							.getEmergenciasFavoritos();

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// cargarDatos runs before the dialog is dismissed, so the spinner also covers
				// building the list.
				progressBarHandler.post(new Runnable() {
					public void run() {
						cargarDatos();
						progressBar.dismiss();
					}
				});
			}
		}).start();

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tab_favoritos, menu);
		return true;
	}

}
