/*
 * Shows the emergencies held by ListEmergencias in a list grouped by date, under a toolbar and
 * above a web view that loads Constants.URL_AD. cargarDatos asks OrdenarEmergencia for a map of
 * groups keyed "0", "1" and so on, turns each group into a section header followed by its entries,
 * and passes the flattened list to EntryAdapter. Tapping a row that isn't a header opens
 * EmergenciaDetalleActivity with that entry's id. An empty source list shows an empty list and a
 * dialog that closes the activity.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.Constants;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

public class BusquedaDetalleActivity extends AppCompatActivity {

	private ArrayList<Emergencia> emergencias;
	private ListView lvEmergencias;
	/**
	 * Flattened rows for the adapter, in display order: SectionItem headers and Emergencia
	 * entries. List positions index this list directly.
	 */
	private ArrayList<Item> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busqueda_detalle);

		TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		tvToolbarTitle.setText("EMERGENCIAS");

		findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BusquedaDetalleActivity.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});
		// Read before cargarDatos runs, because cargarDatos builds its rows from this field.
		emergencias = ListEmergencias.getInstance().getEmergencias();		
		lvEmergencias = (ListView) findViewById(R.id.lvEmergencias);
		
		cargarDatos();


		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.loadUrl(Constants.URL_AD);
				
	}
	
	public void cargarDatos(){
		
		items = new ArrayList<Item>();
		
		HashMap<String, ArrayList<Emergencia>> map = new HashMap<String, ArrayList<Emergencia>>();
		OrdenarEmergencia ordenar = new OrdenarEmergencia();
		
		if(emergencias.size() > 0){
			
			try{
				// If ordering throws IndexOutOfBoundsException, a connection error dialog appears
				// and map stays empty, so no rows are built.
				map = ordenar.ordenarArray(emergencias);
			}catch(IndexOutOfBoundsException e){
				crearAlerta();
			}
		
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			
			Log.e("emergencias ordenadas", "" + map.values().size());
			
			ArrayList<Emergencia> emergenciasDia = new ArrayList<Emergencia>();
			// Groups are fetched by the string keys "0" to size-1, so their order in the list
			// follows those keys.
			for (int i = 0; i < map.size(); i++) {
				  emergenciasDia = map.get(""+i);
				  Date date = emergenciasDia.get(0).getFecha();
				  
				  // Midnight of the current day. The header reads HOY only when the group's first
				  // date equals it to the millisecond: three entries dated today at 00:00:00.000
				  // give "HOY (3)", and any other date or time gives a dd-MM-yyyy header.
				  Calendar today = Calendar.getInstance();
				  today.set(Calendar.HOUR_OF_DAY, 0);
				  today.set(Calendar.MINUTE, 0);
				  today.set(Calendar.SECOND, 0);
				  today.set(Calendar.MILLISECOND, 0);
				  
				  if(today.getTime().equals(date)){
					  items.add(new SectionItem("HOY (" + emergenciasDia.size() + ")"));
				  }else{
					  items.add(new SectionItem(sdf.format(emergenciasDia.get(0).getFecha())));
				  }				  
				  
				  for (Emergencia emergencia : emergenciasDia) {
					  items.add(emergencia);
				  }
				  			
			}
		
				
			final EntryAdapter adapter = new EntryAdapter(getApplicationContext(), items, 0);
			lvEmergencias.setAdapter(adapter);
			
			lvEmergencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					
					// Taps on header rows are ignored; only Emergencia rows, cast from the item at
					// that position, open the detail screen.
					if(!items.get(position).isSection()){
						String idBoletaInsidente = ((Emergencia)items.get(position)).getIdBoletaInsidente();
						
						Intent i = new Intent(getApplicationContext(), EmergenciaDetalleActivity.class);
						i.putExtra("idBoletaInsidente", idBoletaInsidente);
						startActivity(i);
					}

				}
			});
		}else{
			final EntryAdapter adapter = new EntryAdapter(getApplicationContext(), items, 0);
			lvEmergencias.setAdapter(adapter);
			crearAlertaResultados();
		}
	}
	/**
	 * Connection error dialog; pressing Ok only dismisses it and leaves the activity open.
	 */
	private Dialog crearAlerta(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Bomberos CR");
		builder.setMessage("Error de Conexi\u00f3n" + "\n" + "Revise su configuraci\u00f3n de red.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		return builder.show();
	}

	/**
	 * No-results dialog; its Ok button also finishes the activity.
	 */
	private Dialog crearAlertaResultados(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Bomberos CR");
		builder.setMessage("La consulta no podujo resultados.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		
		return builder.show();
	}	
	
}
