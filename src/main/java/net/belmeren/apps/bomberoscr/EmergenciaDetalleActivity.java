/*
 * Shows the details of one emergency, identified by the "idBoletaInsidente" intent extra. onCreate
 * sets up the toolbar, the ad WebView and the favourite icon, shows a spinner, and starts a worker
 * thread that fetches the Emergencia through WSConsume. The result is posted back through
 * progressBarHandler. If an emergency came back, cargaDatos fills the views; otherwise an error
 * alert is shown. The emergencia field is written by the worker and later read by click handlers.
 * isFavorito is synced from FavoritosEmergenciasDAO in onResume and flipped by addFavoritos. The
 * map link and verRuta both open MapaEmergenciaDetalle with the same extras and differ only in
 * "isRutaDirecto".
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Vehiculo;
import net.belmeren.apps.bomberoscr.util.Constants;

public class EmergenciaDetalleActivity extends FragmentActivity {
	
	/**
	 * Filled by cargaDatos with one row per vehicle; the constEstaciones header shows or hides it,
	 * and isVisibility tracks that state (true means visible, the starting state).
	 */
	private LinearLayout lvEstaciones;
	
	GoogleMap map;
	private ImageView botonBack;
	private FavoritosEmergenciasDAO favoritosEmergenciasBD;
	private String idBoletaInsidente;
	private Emergencia emergencia;
	private ImageView imageButtonFavoritos;
	/**
	 * onCreate only sets the icon; this flag is first set in onResume, which always runs after
	 * onCreate, so it is correct before the user can tap the star.
	 */
	private boolean isFavorito = false;
	private ExpandableListView expandableListView;
	private TextView tituloEmergencia;
	private Animation traslate;
	private boolean isVisibility = true;
	TextView nombreEmergencia;
	
	ProgressDialog progressBar;
	/**
	 * A Handler built without a Looper binds to the creating thread's looper; the activity is
	 * instantiated on the main thread, so runnables posted from the worker thread run on the UI
	 * thread.
	 */
	Handler progressBarHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergencia_detalle);
	      
		tituloEmergencia = (TextView) findViewById(R.id.tvToolbarTitle);
		favoritosEmergenciasBD = new FavoritosEmergenciasDAO(this.getApplicationContext());
		imageButtonFavoritos = (ImageView) findViewById(R.id.imageButtonFavoritos);
		WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setEnabled(false);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.loadUrl(Constants.URL_AD);
	
		botonBack = (ImageView) findViewById(R.id.imageButtonBack);
		
		botonBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				finish();
			}
		});				
		
		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EmergenciaDetalleActivity.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});
		TextView toolbarText = (TextView) findViewById(R.id.tvToolbarTitle);
		toolbarText.setText("EMERGENCIAS");
		nombreEmergencia = (TextView) findViewById(R.id.tvTipoEmergencia);
		progressBar = new ProgressDialog(this);
	    progressBar.setCancelable(false);
	    progressBar.setMessage("Procesando...");
	    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressBar.setProgress(0);
	    // Not cancelable, so it stays up until cargaDatos or the error branch dismisses it.
	    progressBar.show();
	    
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the id stays null and is passed as null to the favourite lookups and
			// the fetch.
			idBoletaInsidente = bundle.getString("idBoletaInsidente");
		}
		
		imageButtonFavoritos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFavoritos();
			}
		
		});
		
		// If the favourite lookup throws, the icon falls back to unmarked.
		try {
			if (favoritosEmergenciasBD.isFavorito(idBoletaInsidente)) {
				imageButtonFavoritos.setBackgroundResource(R.drawable.marcada_big);
			} else {
				imageButtonFavoritos.setBackgroundResource(R.drawable.desmarcada_big);
			}
		} catch (Exception e) {
			e.printStackTrace();
			imageButtonFavoritos.setBackgroundResource(R.drawable.desmarcada_big);
		}
	
		// The network fetch runs off the UI thread; only the posted runnable touches views.
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
		    	WSConsume wsc = new WSConsume(getApplicationContext());
				try {
					// On an exception emergencia keeps its prior value (null on a fresh activity),
					// so the posted runnable takes the error branch.
					emergencia = wsc.getEmergenciaDetalle(idBoletaInsidente);
					
				} catch (Exception e) {
					progressBar.dismiss();
				}
				// Posted whether or not the fetch succeeded; the null check inside picks data or
				// alert.
				progressBarHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (emergencia != null) {
							cargaDatos();
						} else {
							progressBar.dismiss();
							// With no data loaded, the favourite toggle is turned off.
							imageButtonFavoritos.setEnabled(false);
							crearAlerta();
						}
					}
				});
		    }
		  });

		thread.start(); 
		// Fuentes
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		changeFonts(root);
		// Assigned after the thread starts, yet cargaDatos still sees it: the posted runnable
		// joins the main queue and cannot run until onCreate has returned.
		lvEstaciones = (LinearLayout) findViewById(R.id.lvEstaciones);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    try {
			// Re-reads the store on every resume, so a favourite changed on another screen is
			// reflected in both the icon and the flag.
			if (favoritosEmergenciasBD.isFavorito(idBoletaInsidente)) {
				imageButtonFavoritos.setBackgroundResource(R.drawable.marcada_big);
				isFavorito = true;
			} else {
				imageButtonFavoritos.setBackgroundResource(R.drawable.desmarcada_big);
				isFavorito = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			imageButtonFavoritos.setBackgroundResource(R.drawable.desmarcada_big);
			isFavorito = false;
		}
	}
	
	
	/**
	 * Runs on the UI thread via the posted runnable and needs emergencia to be non-null.
	 */
	private void cargaDatos() {
		
		// Date and time come from separate fields and are joined with a space, giving text shaped
		// like "dd/MM/yyyy HH:mm".
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm");
		String codigoEmergencia = emergencia.getCodigoTipoInsidente();
		codigoEmergencia = codigoEmergencia.replace(".", "_");
		int resID = 0;
		int tamano = emergencia.getCodigoTipoInsidente().length();
		// Busca el icono del código más específico, acortando el código hasta encontrar uno
		while (resID == 0 && tamano > 0) {
			// Looks for the most specific icon first, then drops one character per pass. Dots
			// become underscores, so "1.2.3" tries icon_emergencia_1_2_3, then 1_2_, then 1_2, and
			// so on. getIdentifier returns 0 when no drawable has that name. The replace keeps the
			// length, so tamano stays in step with codigoEmergencia. A code with no icon ends
			// with 0.
			resID = getResources().getIdentifier("drawable/icon_emergencia_" + codigoEmergencia, null, getPackageName());
			codigoEmergencia = codigoEmergencia.substring(0, --tamano);
		}
		((ImageView)findViewById(R.id.imgEmergencia)).setImageResource(resID);
		((TextView)findViewById(R.id.tvTipoEmergencia)).setText(emergencia.getTipoInsidente());
		((TextView)findViewById(R.id.tvFecha)).setText(formatter.format(emergencia.getFecha()) + " " +horaFormat.format(emergencia.getHoraInsidente()));
		((TextView)findViewById(R.id.tvEmergencia)).setText(emergencia.getTipoInsidenteDespachoEsp());
		((TextView)findViewById(R.id.tvDireccion)).setText(emergencia.getDireccion());
		((TextView)findViewById(R.id.tvConsecutivo)).setText("EE-" + emergencia.getConsecutivoEE());
		((TextView)findViewById(R.id.tvInfo)).setText(emergencia.getDetallesImportantes());
		((TextView)findViewById(R.id.tvDetalleReporte)).setText(emergencia.getTipoInsidenteDespachoEsp());
		((TextView)findViewById(R.id.tvMapa)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MapaEmergenciaDetalle.class);
				  intent.putExtra("nombreEmergencia", emergencia.getTipoInsidente() + " " + emergencia.getConsecutivoEE());
				  intent.putExtra("latitud", emergencia.getLatitud());
				  intent.putExtra("longitud", emergencia.getLongitud());
				  intent.putExtra("direccion", emergencia.getDireccion());
				  intent.putExtra("idTipoInsidente", emergencia.getCodigoTipoInsidente());
				  intent.putExtra("idBoletaInsidente", idBoletaInsidente);
				  // false here; verRuta sends true for the same target screen.
				  intent.putExtra("isRutaDirecto", false);
				  startActivity(intent);
			}
		});
		((ConstraintLayout)findViewById(R.id.constEstaciones)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the unit list between VISIBLE and GONE, keeping isVisibility in step.
				if (!isVisibility) {
					lvEstaciones.setVisibility(View.VISIBLE);
					isVisibility = true;
				} else {
					lvEstaciones.setVisibility(View.GONE);
					isVisibility = false;
				}
				
			}
		});
		ArrayList<String> listaUnidades = new ArrayList<String>();
		// Clearing first keeps rows from piling up if cargaDatos runs again.
		lvEstaciones.removeAllViews();
		for (Vehiculo vehiculo : emergencia.getvehiculo()) {
			// Each row reads "numeroInterno - estadoVehiculo".
			listaUnidades.add(vehiculo.getNumeroInterno() + " - " + vehiculo.getEstadoVehiculo());
		}
		
		DropDownListUnidadesAdapter adapter = new DropDownListUnidadesAdapter(this, listaUnidades);

			// Rows come from calling getView directly with no convertView and are added into the
			// plain LinearLayout, so every unit gets its own view.
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, lvEstaciones);
				lvEstaciones.addView(v);
			}
		// The spinner is closed only after all views are filled.
		progressBar.dismiss();
		
	}
	
	/**
	 * Public with a single View parameter, the signature an android:onClick attribute in layout
	 * XML requires.
	 */
	public void clicToBack(View v) {		
		onBackPressed();
	}
	
	/**
	 * Toggles the stored favourite and the flag but leaves the icon as is. Integer.parseInt throws
	 * NumberFormatException for a non-numeric id.
	 */
	public void addFavoritos(View v) {		
		String sp = new FavoritosEmergenciasDAO().retornaSharedPreferencesEmergencia(getApplicationContext());
		Log.i("salida de BD", sp);
		
		FavoritosEmergenciasDAO favoritosEmergenciasBD = new FavoritosEmergenciasDAO(this.getApplicationContext());		
		if (isFavorito) {
			favoritosEmergenciasBD.deleteFavorito(idBoletaInsidente);
			isFavorito = false;
		} else {
			favoritosEmergenciasBD.insertarFavorito(sp, Integer.parseInt(idBoletaInsidente));
			isFavorito = true;
		}
	 }  
	
	/**
	 * Called by the star button's listener; does the same toggle as the View overload and also
	 * swaps the icon to match the new state.
	 */
	public void addFavoritos() {		
		String sp = new FavoritosEmergenciasDAO().retornaSharedPreferencesEmergencia(getApplicationContext());
		Log.i("salida de BD", sp);
		
		FavoritosEmergenciasDAO favoritosEmergenciasBD = new FavoritosEmergenciasDAO(this.getApplicationContext());		
		if (isFavorito) {
			favoritosEmergenciasBD.deleteFavorito(idBoletaInsidente);
			imageButtonFavoritos.setBackgroundResource(R.drawable.desmarcada_big);
			isFavorito = false;
		} else {
			favoritosEmergenciasBD.insertarFavorito(sp, Integer.parseInt(idBoletaInsidente));
			imageButtonFavoritos.setBackgroundResource(R.drawable.marcada_big);
			isFavorito = true;
		}
	 }  
	
	/**
	 * Does nothing until the fetch has produced an emergency.
	 */
	public void verRuta(View v) {
		if (emergencia != null) {
			  Intent intent = new Intent(getApplicationContext(), MapaEmergenciaDetalle.class);
			  intent.putExtra("nombreEmergencia", emergencia.getTipoInsidente() + " " + emergencia.getConsecutivoEE());
			  intent.putExtra("latitud", emergencia.getLatitud());
			  intent.putExtra("longitud", emergencia.getLongitud());
			  intent.putExtra("direccion", emergencia.getDireccion());
			  intent.putExtra("idTipoInsidente", emergencia.getCodigoTipoInsidente());
			  intent.putExtra("isRutaDirecto", true);
			  intent.putExtra("idBoletaInsidente", idBoletaInsidente);
			  startActivity(intent);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_emergencia_detalle, menu);
		return true;
	}
	
	/**
	 * Shows the connection-error dialog; "Ok" just cancels it and the screen stays open.
	 */
	private Dialog crearAlerta() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("Bomberos CR");
		builder.setMessage("Error de Conexión\nRevise su configuración de red.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {		    	
			dialog.cancel();	              
		}
		});
		return builder.show();
	}
	
	/***
	 * Modifica las letras del Layout con la tipografía estandar
	 */
	protected void changeFonts(ViewGroup root) {
		// The typeface is reloaded from assets on every call, including each recursive call for a
		// nested ViewGroup. Any TextView subclass gets the font, and other containers are walked
		// recursively.
		Typeface tipografia = Typeface.createFromAsset(getAssets(), "tipografia.otf");
		for(int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
            if(v instanceof TextView) {
            	TextView tv = (TextView)v;
            	tv.setTypeface(tipografia);
            } else if (v instanceof Button) {
            	Button b = (Button) v;
            	b.setTypeface(tipografia);
            } else if (v instanceof EditText) {
            	EditText et = (EditText) v;
            	et.setTypeface(tipografia);
            } else if(v instanceof ViewGroup) {
            	changeFonts((ViewGroup)v);	            
            }			
		}
	}

}
