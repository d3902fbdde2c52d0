/*
 * Shows one station's data as text lines in a list, with an advertisement page in a disabled
 * WebView and the app typeface applied at the end. The station is found by comparing the
 * codEstacion extra with the id of each station that EstacionesDAO.getEstacionesBD returns. When a
 * station is found, four lines are listed and the map link hands its name, id, coordinates and key
 * to the map screen as extras. The back image finishes this screen and the gear image opens
 * ConfiguracionActivity.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.util.AplicaFont;
import net.belmeren.apps.bomberoscr.util.Constants;

/**
 * Detail of the station given by the extras nombreEstacion and codEstacion (its id), looked up in
 * the stored stations; tvMapa opens it on MapaEstacionDetalle.
 */
public class EstacionDetalle extends BaseActivity {

	private ImageView botonBack;
	private String nombreEstacion;
	private String codEstacion;
	private Estacion estacion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estacion_detalle);

		TextView toolbarText = (TextView) findViewById(R.id.tvToolbarTitle);
		toolbarText.setText("ESTACIONES");

		botonBack = (ImageView) findViewById(R.id.imageButtonBack);
		botonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EstacionDetalle.this.finish();
			}
		});

		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EstacionDetalle.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});

		// Without extras both fields stay null; equals(null) is false for every stored id, so no
		// station matches and the single line reads "Estación: null".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nombreEstacion = extras.getString("nombreEstacion");
			codEstacion = extras.getString("codEstacion");
		}

		EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
		// The loop does not stop at the first match, so if two stored stations share an id the
		// last one wins.
		for (Estacion e : estacionesDAO.getEstacionesBD()) {
			if (e.getIdEstacion().equals(codEstacion)) {
				estacion = e;
			}
		}

		ArrayList<String> lineas = new ArrayList<String>();
		TextView tvMapa = (TextView) findViewById(R.id.tvMapa);
		if (estacion != null) {
			lineas.add("Estación: " + estacion.getNombreEstacion());
			lineas.add("Clave: " + estacion.getClaveEstacion());
			lineas.add("Teléfono: " + estacion.getTelefono());
			lineas.add("Ubicación: " + estacion.getLatitud() + ", " + estacion.getLongitud());
			// The listener reads the estacion field when clicked; it is only attached inside this
			// branch, where the field is non-null.
			tvMapa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EstacionDetalle.this, MapaEstacionDetalle.class);
					intent.putExtra("nombreEstacion", estacion.getNombreEstacion());
					intent.putExtra("codEstacion", estacion.getIdEstacion());
					intent.putExtra("latitud", estacion.getLatitud());
					intent.putExtra("longitud", estacion.getLongitud());
					intent.putExtra("claveEstacion", estacion.getClaveEstacion());
					startActivity(intent);
				}
			});
		} else {
			// A station that is not stored has no position, so only its name is shown.
			lineas.add("Estación: " + nombreEstacion);
			// GONE also frees the link's space in the layout, not just hides it.
			tvMapa.setVisibility(View.GONE);
		}

		ListView lvDetalleEstacion = (ListView) findViewById(R.id.lvDetalleEstacion);
		lvDetalleEstacion.setAdapter(new AdapterListaItemEstacion(this, lineas));

		// The page runs with JavaScript enabled but the view itself is disabled, has no horizontal
		// scrollbar, and overview mode zooms the page out to the view's width.
		WebView browser = (WebView) findViewById(R.id.webView);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setEnabled(false);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.setHorizontalScrollBarEnabled(false);
		browser.loadUrl(Constants.URL_AD);

		AplicaFont aplicaTipografia = new AplicaFont(getApplicationContext());
		// Only views already in the tree at this point are reached; list rows that the ListView
		// builds in a later layout pass are not yet its children.
		aplicaTipografia.changeFonts((ViewGroup) findViewById(android.R.id.content).getRootView());
	}

}
