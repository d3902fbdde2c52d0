/*
 * Lists every station returned by EstacionesDAO.getEstacionesBD through AdapterListaEstaciones.
 * Tapping a row starts EstacionDetalle with that station's name and id, and the detail screen
 * loads the station again by that id. The toolbar, back and gear buttons, the advertisement
 * WebView and the typeface step match the detail screen.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.util.AplicaFont;
import net.belmeren.apps.bomberoscr.util.Constants;

/**
 * List of the stored stations as "clave - nombre" rows; a row opens that station's detail.
 */
public class EstacionesListaActivity extends BaseActivity {

	private ImageView botonBack;
	private ListView lvEstaciones;
	private ArrayList<Estacion> estaciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estaciones_lista);

		TextView toolbarText = (TextView) findViewById(R.id.tvToolbarTitle);
		toolbarText.setText("ESTACIONES");

		botonBack = (ImageView) findViewById(R.id.imageButtonBack);
		botonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EstacionesListaActivity.this.finish();
			}
		});

		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EstacionesListaActivity.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});

		EstacionesDAO estacionesDAO = new EstacionesDAO(getApplicationContext());
		// Kept in a field because the click listener indexes it by position; the adapter is given
		// the same list, so row positions and list indexes stay in step.
		estaciones = estacionesDAO.getEstacionesBD();

		lvEstaciones = (ListView) findViewById(R.id.lvEstaciones);
		lvEstaciones.setAdapter(new AdapterListaEstaciones(this, estaciones));
		lvEstaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EstacionesListaActivity.this, EstacionDetalle.class);
				// Only the name and id travel; EstacionDetalle reloads the station by id, so the
				// other fields it shows come from the store, not from this list.
				intent.putExtra("nombreEstacion", estaciones.get(position).getNombreEstacion());
				intent.putExtra("codEstacion", estaciones.get(position).getIdEstacion());
				startActivity(intent);
			}
		});

		// The advertisement page loads with JavaScript on while the view is disabled and has no
		// horizontal scrollbar.
		WebView browser = (WebView) findViewById(R.id.webView);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setEnabled(false);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.setHorizontalScrollBarEnabled(false);
		browser.loadUrl(Constants.URL_AD);

		AplicaFont aplicaTipografia = new AplicaFont(getApplicationContext());
		// The font is applied once, after the views are set up, to whatever views the tree holds
		// at that moment.
		aplicaTipografia.changeFonts((ViewGroup) findViewById(android.R.id.content).getRootView());
	}

}
