/*
 * Shows one fire station as a single marker on a Google map, with its key and name in the title
 * bar. onCreate reads the name, code, key and coordinates from the intent extras, and the map
 * callback later turns those coordinates into the camera target and the marker position. The back
 * button runs a translate animation, and clicToBack leaves the screen.
 */
package net.belmeren.apps.bomberoscr;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.util.AplicaFont;
import net.belmeren.apps.bomberoscr.util.Constants;

public class MapaEstacionDetalle extends FragmentActivity
{

	private GoogleMap mapa;
	private ImageButton botonBack;
	private String nombreEstacion;
	private String codEstacion;
	private String latitud;
	private String longitud;
	private String claveEstacion;
	private TextView textViewNombreEstacion;
	
	private Estacion estacion;
	private Animation traslate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mapa_estacion_detalle);

		botonBack = (ImageButton) findViewById(R.id.imageButtonBack);
		
		// RESTART only matters if the animation resource sets a repeat count.
		this.traslate = AnimationUtils.loadAnimation(this, R.anim.traslate);
	    this.traslate.setRepeatMode( Animation.RESTART );
		botonBack.startAnimation(traslate);
		
		estacion = new Estacion();

		// Every station uses the same pin drawable.
		final int idIcono = R.drawable.pin_6;

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				mapa = googleMap;
				// latitud and longitud must be numeric strings. A null or malformed value throws
				// inside the map callback.
				LatLng startingPoint = new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud));
				// Zoom 8 with flat bearing and tilt; the marker title is the station name, shown
				// in its info window on tap.
				CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(startingPoint).zoom(8f).bearing(0).tilt(0).build());
				mapa.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud))).title(nombreEstacion).icon(BitmapDescriptorFactory.fromResource(idIcono)));

				mapa.animateCamera(center);
			}// fin onReady

		});

		WebView mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(Constants.URL_AD);

		textViewNombreEstacion = (TextView)findViewById(R.id.textViewNombreEstacion);

		Bundle extras = getIntent().getExtras();
		if( extras != null )
		{
			nombreEstacion = extras.getString("nombreEstacion");
			codEstacion = extras.getString("codEstacion");
			latitud = extras.getString("latitud");
			longitud = extras.getString("longitud");
			claveEstacion = extras.getString("claveEstacion");
		}

		// Without extras both values are null, so the title reads "null - null".
		textViewNombreEstacion.setText(claveEstacion + " - " + nombreEstacion);

		// Aplica Fonts Todos los Textview.
		AplicaFont fonts = new AplicaFont(getApplicationContext());
		// Passes the root of the whole view tree to AplicaFont.changeFonts.
		ViewGroup contenedorTVMap = (ViewGroup) findViewById(android.R.id.content).getRootView();

		fonts.changeFonts(contenedorTVMap);
	}

	/**
	 * Same as the system back button; the View parameter lets it serve as a click handler.
	 */
	public void clicToBack(View v)
	{
		this.onBackPressed();

	}
}
