/*
 * Shows one emergency on a Google map and can draw a driving route to it from the device's
 * position. onCreate reads the emergency's name, coordinates, type code and ticket id from the
 * intent extras, sets up the map asynchronously with a pin picked by the first character of the
 * type code, and starts GPS updates. Each device fix lands in latitud, longitud and gpsEnable
 * through mostrarPosicion. verRuta joins that fix with the emergency position, builds a Directions
 * URL and hands it to DownloadTask, whose text goes to ParserTask, which draws a red polyline and
 * recenters the camera between both ends. rutaDirecta is called from both onMapReady and
 * mostrarPosicion, so the automatic route starts once whichever of the two arrives last is in.
 */
package net.belmeren.apps.bomberoscr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;
import net.belmeren.apps.bomberoscr.util.AplicaFont;
import net.belmeren.apps.bomberoscr.util.Constants;

import org.json.JSONObject;

public class MapaEmergenciaDetalle extends FragmentActivity {
	
	/**
	 * Midpoint between origin and emergency, set by verRuta before the download starts and read by
	 * ParserTask.onPostExecute as the camera target.
	 */
	LatLng centroMapa;
	ArrayList<LatLng> markerPoints; 
	
	private Estacion estacion;
	
	private String direccion;
	
	private ImageView botonBack;
	private LocationManager locManager;
	private LocationListener locListener;
	private ArrayList<Estacion> estaciones;
	private Animation traslate;
	private ImageButton butonSatelite;
	private ImageButton butonHibrido;
	private ImageButton butonEstandar;
	private ImageButton imageButtonFavoritos;
	private TextView nombreEmergenciaTextView;
	
	private FavoritosEmergenciasDAO favoritosEmergenciasBD;
	/**
	 * Starts false on each creation and addFavoritos flips it after each insert or delete, so the
	 * first tap on a new screen inserts.
	 */
	private boolean isFavorito = false; 
	/**
	 * True only while the last value given to mostrarPosicion was a non-null fix; a null
	 * last-known location sets it back to false.
	 */
	private boolean gpsEnable = false;
	/**
	 * Read from the intent and cleared by rutaDirecta after its one automatic route.
	 */
	private boolean isRutaDirecto;
	
	private String nombreEmergencia;
	/**
	 * Kept as the text from the extras and parsed each time a number is needed; a latitude of 0
	 * marks an emergency with no position.
	 */
	private String latitudEmergencia;
	private String longitudEmergencia;
	private String idBoletaInsidente;
	private String idTipoInsidente;
	/**
	 * Device fix as text, written by mostrarPosicion; verRuta parses it when the map's own
	 * location layer gives no position.
	 */
	private String latitud;
	private String longitud;
	
	private Spinner tiposMap;
	
	GoogleMap mapa;
    ProgressDialog progresoRuta;
    Handler progressBarHandler = new Handler();
	/**
	 * True when the emergency latitude parses to a non-zero number; verRuta refuses to route while
	 * it is false.
	 */
	private boolean posit = false;
	
	/**
	 * The route now on the map, kept so the next route can remove it first.
	 */
	private Polyline polyline; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mapa_emergencia_detalle);		
		
		favoritosEmergenciasBD = new FavoritosEmergenciasDAO(getApplicationContext());
			
		nombreEmergenciaTextView = (TextView) findViewById(R.id.tvToolbarTitle);
		
		// The extras are required: the type code and both coordinates are used below without null
		// checks.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
				this.nombreEmergencia = extras.getString("nombreEmergencia");		
				this.latitudEmergencia = extras.getString("latitud");
				this.longitudEmergencia = extras.getString("longitud");
				this.direccion = extras.getString(("direccion"));
				this.idTipoInsidente  = extras.getString("idTipoInsidente");
				this.isRutaDirecto = extras.getBoolean("isRutaDirecto");
				this.idBoletaInsidente = extras.getString("idBoletaInsidente");
		}
		
		// Built only to feed the pin choice and the info-window adapter; consecutivoEE is set to
		// the empty string.
		final Emergencia emergencia = new Emergencia();

		emergencia.setCodigoTipoInsidente(this.idTipoInsidente);
		emergencia.setIdBoletaInsidente(this.idBoletaInsidente);
		emergencia.setTipoInsidente(this.nombreEmergencia);
		emergencia.setConsecutivoEE("");
		emergencia.setDireccion(direccion);
		// Only the first character of the type code picks the pin, e.g. a code "4A" loads the
		// drawable named pin_4.
		String codigoInsidente = emergencia.getCodigoTipoInsidente().substring(0, 1);
		
		final int idIcono = this.getResources().getIdentifier("drawable/"+"pin_"+codigoInsidente, null, getPackageName());

		   SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
	                .findFragmentById(R.id.map);
	        // The map arrives later through this callback; until then mapa is null, which is why
	        // rutaDirecta and the spinner listener check it.
	        mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
	            public void onMapReady(GoogleMap googleMap) {
	            	 
	            	// moveCamera jumps to the emergency at once, then animateCamera zooms to level
	            	// 15 on the same point.
	            	CameraUpdate cameraUpdate =  CameraUpdateFactory.newLatLng(new LatLng(Double.valueOf(latitudEmergencia),Double.valueOf(longitudEmergencia)));
	            	mapa = googleMap ;
	            	mapa.moveCamera(cameraUpdate); 
	            	 LatLng startingPoint = new LatLng(Double.valueOf(latitudEmergencia),Double.valueOf(longitudEmergencia));  
	            	 CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(startingPoint).zoom(15f).build());	 
	         		 mapa.animateCamera(center);
	         		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL); 
	         		mapa.getUiSettings().setZoomControlsEnabled(false);
	   	     mapa.addMarker(new MarkerOptions() 
	                .position(new LatLng(Double.parseDouble(latitudEmergencia), Double.parseDouble(longitudEmergencia)))
	                .icon(BitmapDescriptorFactory.fromResource(idIcono)));
	         
	 		//informacion en globo de info
	 		mapa.setInfoWindowAdapter(new AdapterInfoGloboEmergencia(getApplicationContext(), emergencia)); 
	 		// Covers the case where the GPS fix arrived before the map did.
	 		rutaDirecta();
	            }//fin onReady
		});
	        
	     
		// Loads Constants.URL_AD into the banner WebView with JavaScript on and the view marked
		// disabled.
		WebView mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(Constants.URL_AD);

					
		// The latitude is parsed, so "0" and "0.0" both take this branch: the alert is shown and
		// posit stays false, making verRuta answer with a message instead of routing.
		if(Float.parseFloat(this.latitudEmergencia) == 0){
			crearAlerta();
			posit = false;
		}else{
			posit = true;
		}
		
		nombreEmergenciaTextView.setText(this.nombreEmergencia); 
		
		botonBack = (ImageView) findViewById(R.id.imageButtonBack);
		botonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapaEmergenciaDetalle.this.finish(); 
			}
		});
		
		// Opens ConfiguracionActivity on top of this screen, which stays below it in the back
		// stack.
		View iv = findViewById(R.id.imgConfig);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(MapaEmergenciaDetalle.this,ConfiguracionActivity.class);
				startActivity(i);
				
			}
		});
		
	
		tiposMap = (Spinner) findViewById(R.id.spinnerTiposMapa);
		
		List<String> list = new ArrayList<String>();
		list.add("Estándar");
		list.add("Satélite");
		list.add("Híbrido");
	
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		tiposMap.setAdapter(dataAdapter);
		tiposMap.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		
		//Aplica Fonts Todos los Textview.
		AplicaFont fonts = new AplicaFont(getApplicationContext());
		// Passes the root of the whole view tree, toolbar included, to AplicaFont.changeFonts.
		ViewGroup contenedorTVMap = (ViewGroup) findViewById(android.R.id.content).getRootView();
		fonts.changeFonts(contenedorTVMap);
		
		// This check compares text, so only the literal pair "0","0" matches; for that pair both
		// this dialog and the one from crearAlerta are shown.
		if(this.latitudEmergencia.equals("0") && this.longitudEmergencia.equals("0") ){
		
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MapaEmergenciaDetalle.this);
			alertDialogBuilder.setTitle("Bomberos CR");
			alertDialogBuilder.setMessage("No existe localización actualmente."); 
			
			alertDialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					dialog.cancel();
					finish();
				}
			});
			alertDialogBuilder.show(); 
		}		
		// Each later GPS fix goes through mostrarPosicion, the same path as the last known
		// location.
		locListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				mostrarPosicion(location);
			}
		};
		// Called last so that locListener already exists when updates are requested.
		pidePosicion();
	}

	/**
	 * Hands the last known fix and the later ones to mostrarPosicion, once the location permission
	 * is granted.
	 */
	private void pidePosicion() {
		// Without the permission the request is made under code 1 and the method returns;
		// onRequestPermissionsResult calls it again once the user grants it.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			return;
		}
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation can return null; mostrarPosicion then keeps gpsEnable false until a
		// live fix arrives.
		mostrarPosicion(locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		// Minimum time and distance of 0 ask for every fix the GPS provider reports.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which belongs to ACCESS_FINE_LOCATION, the first
		// permission requested.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pidePosicion();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locManager is set only after the permission was granted, hence the null check.
		if (locManager != null) {
			locManager.removeUpdates(locListener);
		}
	}

	/**
	 * Opened from the detail's route link, the route is asked for once both the map and a fix are
	 * there.
	 */
	private void rutaDirecta() {
		if (isRutaDirecto && gpsEnable && mapa != null) {
			// Cleared before the call so later fixes do not start the route again.
			isRutaDirecto = false;
			verRuta(null);
		}
	}
	
	/**
	 * Same as the system back button; the View parameter lets it serve as a click handler.
	 */
	public void clicToBack(View v){
		this.onBackPressed();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_rutas, menu);
		return true;
	}
		
	/**
	 * Routing needs both a known emergency position (posit) and a device fix (gpsEnable); each
	 * one missing is told with a message.
	 */
	public void verRuta(final View view){
		
    	LatLng positionEmergencia; 
		LatLng positionOrigen; 
    
		if(this.posit){

			if(this.gpsEnable){
		
				try {
					// getMyLocation gives null when the map's location layer has no fix; the
					// resulting NullPointerException falls back to the stored GPS fix and marks it
					// with a default marker.
					positionOrigen = new LatLng(mapa.getMyLocation().getLatitude(), mapa.getMyLocation().getLongitude()); 	
				    
				} catch (NullPointerException e) {
					 positionOrigen = new LatLng(Double.parseDouble(this.latitud), Double.parseDouble(this.longitud)); 	
					 MarkerOptions markerOptions = new MarkerOptions(); 
			         markerOptions.position(positionOrigen);  
			         mapa.addMarker(markerOptions); 
				}

				positionEmergencia = new LatLng(Double.parseDouble(this.latitudEmergencia), Double.parseDouble(this.longitudEmergencia));

				// Spherical midpoint of the two ends, used as the camera target once the route is
				// drawn.
				centroMapa = calculaCentro(positionOrigen.latitude, positionOrigen.longitude, positionEmergencia.latitude, positionEmergencia.longitude);

				final String url = getDirectionsUrl(positionOrigen, positionEmergencia);

				// Not cancelable; ParserTask.onPostExecute dismisses it on both success and
				// failure, and the catch below does when the task cannot start.
				progresoRuta = new ProgressDialog(MapaEmergenciaDetalle.this); 

				progresoRuta.setCancelable(false);
				progresoRuta.setMessage("Calculando Ruta...");

				progresoRuta.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progresoRuta.setProgress(0);
				progresoRuta.show();

				// The download and the parse each run in their own AsyncTask; the dialog stays up
				// until ParserTask finishes.
				new Thread(new Runnable() {
					public void run() {
						DownloadTask downloadTask; 
						try{
							downloadTask = new DownloadTask();
							downloadTask.execute(url);

						}catch(Exception e){
							Toast.makeText(getApplicationContext() , "Ocurrió un Error \n"+e.toString(), Toast.LENGTH_SHORT).show();
							progresoRuta.dismiss();
						}

						progressBarHandler.post(new Runnable() {
							public void run() {												
							}
						});
					}
				}).start();
			}else{
				Toast.makeText(getApplicationContext() , "Tu ubicación \n"+"aún no está disponible", Toast.LENGTH_LONG).show();
			} //fin if gps
		}else{
			Toast.makeText(getApplicationContext() , "La ubicación de la emergencia \n"+"aún no está establecida", Toast.LENGTH_LONG).show();
		}//fin else		
	}
	
	public void addMarker(String data){
		
	}
	
	public void miLocation(){
		
	}
	
	/**
	 * The three map-type handlers set the type directly and need the map to be ready.
	 */
	public void clicSatelite(View view){ 
		mapa.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		changeButton(view);
	
	}
	
	public void clicHibrido(View view){ 
		mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		changeButton(view);
	
	}
	
	public void clicEstandar(View view){ 
		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		changeButton(view);
	
	}
	
	private void changeButton(View v){
		
        v.getId();
	}
	

	
	/**
	 * Stores a fix as text and raises gpsEnable, or lowers it for null; in both cases rutaDirecta
	 * then checks whether the automatic route can start.
	 */
	private void mostrarPosicion(Location loc) {
		if(loc != null){
		this.latitud = String.valueOf(loc.getLatitude());
		this.longitud = String.valueOf(loc.getLongitude());
		String.valueOf(loc.getAccuracy());
		Log.i("", String.valueOf(loc.getLatitude()+" - "+String.valueOf(loc.getLongitude())));
		this.gpsEnable = true;}else{
			this.gpsEnable = false;
		}
		rutaDirecta();
	}

	
	public void receiveValueFromJs(String lat, String lon){
		
	}
	
	 
	public void backControl(){
		this.onBackPressed();
	}
	
	/**
	 * Toggles this emergency as a favourite: the text returned by
	 * retornaSharedPreferencesEmergencia is inserted under the ticket id parsed as an int, or the
	 * ticket is deleted when it is already marked. The ticket id must be numeric for the insert.
	 */
	public void addFavoritos(View v){
		String textoPreferencesEmergencia = new FavoritosEmergenciasDAO().retornaSharedPreferencesEmergencia(getApplicationContext()); 
		
		Log.i("salida de BD",textoPreferencesEmergencia); 
		
		FavoritosEmergenciasDAO db = new FavoritosEmergenciasDAO(getApplicationContext());
		
		if(this.isFavorito){
			
			db.deleteFavorito(this.idBoletaInsidente);
			this.isFavorito = false;
		
		}else{
			
			db.insertarFavorito(textoPreferencesEmergencia, Integer.parseInt(this.idBoletaInsidente));
			this.isFavorito = true;
		}

		
	}
	
	/**
	 * Callable from page JavaScript; it ignores both arguments and only goes back.
	 */
	@JavascriptInterface
	public void verDetalleEstacion(final String nombreEstacion, final String codCanES ) {          
		backControl();
	}
	
	/**
	 * Shown when the emergency has no position; Ok closes the dialog and goes back. onCreate does
	 * not keep the returned dialog.
	 */
	private Dialog crearAlerta() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 
		// 2. Encadenar un mensage + botón
		builder.setTitle("Bomberos CR");
		builder.setMessage("Actualmente la emergencia no tiene definida su posición");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						MapaEmergenciaDetalle.this.onBackPressed();
					}
				});
		
		// 3. Obtener el AlertDialog
		AlertDialog dialog = builder.show();
		
		return dialog;
	}
	
	/**
	 * Yields Constants.URL_DIRECCIONES followed by
	 * "json?origin=lat,lng&destination=lat,lng&sensor=false", e.g. origin (9.93, -84.08) becomes
	 * "origin=9.93,-84.08", using the default text form of double.
	 */
	private String getDirectionsUrl(LatLng origin,LatLng dest){
		 
	  // Origin of route
	  String str_origin = "origin="+origin.latitude+","+origin.longitude;
 
	  // Destination of route
	  String str_dest = "destination="+dest.latitude+","+dest.longitude;

	  String parameters = str_origin+"&"+str_dest+"&sensor=false"; 

	  // Output format
	  String output = "json";
 
	  // Building the url to the web service
	  String url = Constants.URL_DIRECCIONES+output+"?"+parameters; 

	  return url;
	}
	
	/**
	 * Returns the body with its lines joined and line breaks dropped, or the empty string when
	 * connecting or reading throws, since that catch only logs.
	 */
	private String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
                URL url = new URL(strUrl);
 
                urlConnection = (HttpURLConnection) url.openConnection();
               
                urlConnection.connect();
               
                iStream = urlConnection.getInputStream();
               
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

                StringBuffer sb  = new StringBuffer();

                String line = "";
                while( ( line = br.readLine())  != null){
                        sb.append(line);
                }
               
                data = sb.toString();
               
                br.close();
 
        }catch(Exception e){
                Log.d("Exception downl. url", e.toString());
        }finally{
                if(iStream != null){
                        iStream.close();
                }
                urlConnection.disconnect();
        }
        return data;
     }

    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String>{		
                
    	// Downloading data in non-ui thread
    	@Override
    	protected String doInBackground(String... url) {
    					
    			// For storing data from web service
    			String data = "";
    					
    			// On failure an empty string is passed on. ParserTask then fails to build a
    			// JSONObject and returns null, which dismisses the dialog with a message.
    			try{
    				// Fetching the data from web service
    				data = downloadUrl(url[0]);
    			}catch(Exception e){
    				Log.d("Background Task",e.toString());
    			}
    			return data;		
    	}
    			
    	// Executes in UI thread, after the execution of
    	// doInBackground()
    	@Override
    	protected void onPostExecute(String result) {			
    		super.onPostExecute(result);			
    				
    			// Parsing runs in a second AsyncTask so the JSON work also stays off the UI
    			// thread.
    			ParserTask parserTask = new ParserTask();
    				
    			// Invokes the thread for parsing the JSON data
    			parserTask.execute(result);
    			
    	}		
    }
    	
    /** A class to parse the Google Directions in JSON format */
        private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>{
        	
    	// Parsing the data in non-ui thread    	
    	@Override
    	protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
    			
    			JSONObject jObject;
    			// Each inner list is one route and each map one point with "lat" and "lng" text
    			// values, as onPostExecute reads them; it also stays null when
    			// DirectionsJSONParser.parse throws.
    			List<List<HashMap<String, String>>> routes = null;
    					
    			try{
    					jObject = new JSONObject(jsonData[0]);
    					DirectionsJSONParser parser = new DirectionsJSONParser();
    					
    					// Starts parsing data
    					routes = parser.parse(jObject);	
    			}catch(Exception e){
    					e.printStackTrace();
    			}
    			return routes;
    	}
    			
	    // Executes in UI thread, after the parsing process
		@Override
    	protected void onPostExecute(List<List<HashMap<String, String>>> result) {
    			// The route could not be downloaded or parsed
    			if(result == null){
    				progresoRuta.dismiss();
    				Toast.makeText(getApplicationContext() , "No se pudo calcular la ruta", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			// Removes the previous route first so repeated routing leaves a single line.
    			if(polyline != null){
    				polyline.remove();
    			}
    			ArrayList<LatLng> points = null;
    			PolylineOptions lineOptions = null; 
    				
    			// Traversing through all the routes
    			for(int i=0;i<result.size();i++){
    				points = new ArrayList<LatLng>();
    				lineOptions = new PolylineOptions();
    				
    				// Fetching i-th route
    				List<HashMap<String, String>> path = result.get(i);
    					
    				// Fetching all the points in i-th route
    				for(int j=0;j<path.size();j++){
    					HashMap<String,String> point = path.get(j);
    					
    					double lat = Double.parseDouble(point.get("lat"));
    					double lng = Double.parseDouble(point.get("lng"));
    					LatLng position = new LatLng(lat, lng);
    					
    					points.add(position);
    				}
    					
    				// Adding all the points in the route to LineOptions
    				lineOptions.addAll(points);
    					lineOptions.width(5);
    					lineOptions.color(Color.RED);
    			}
    				    		
    			// Jumps first to a fixed point, then animates to centroMapa at zoom 8 so the
    			// route's midpoint ends up centered.
    			CameraUpdate cameraUpdate =  CameraUpdateFactory.newLatLng(new LatLng(10.163560279490476,-83.9794921875));
    			mapa.moveCamera(cameraUpdate); 
                CameraUpdate center =
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder() 
    	        .target(centroMapa).zoom(8f).build()); 

                mapa.animateCamera(center);
                
                // Drawing polyline in the Google Map for the last route
                polyline = mapa.addPolyline(lineOptions);
                
                // The dialog closes only after the line is on the map.
                progresoRuta.dismiss();
           
    		}  	}
    
	//Para mostrar en el centro del objeto
	
	public LatLng calculaCentro(double lat1, double lon1, double lat2, double lon2){ 
    	  
    	double dLon = Math.toRadians((lon2 - lon1));  
    	double B1 =  Math.toRadians(lat1); 
    	double B2 = Math.toRadians(lat2); 
    	double L1 = Math.toRadians(lon1); 
    	  
    	double Bx = Math.cos(B2) * Math.cos(dLon); 
    	double By = Math.cos(B2) * Math.sin(dLon);
    	  
    	double lat3 = Math.atan2(Math.sin(B1) + Math.sin(B2), 
    	       Math.sqrt((Math.cos(B1) + Bx) * (Math.cos(B1) + Bx) + By * By)); 
    	double lon3 = L1 + Math.atan2(By, Math.cos(B1) + Bx);   
    	  
    	System.out.println(Math.toDegrees(lat3) + " " + Math.toDegrees(lon3));
    	LatLng centro = new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    	return centro;
    	}
	
	class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		   
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	            long id) {
	    	
	    	
	    	// Positions follow the order of the list built in onCreate: 0 Estándar, 1 Satélite, 2
	    	// Híbrido. Before the map is ready there is nothing to set; onMapReady starts it as
	    	// Estándar.
	    	if(mapa == null) return;
	    	// Positions outside 0 to 2 match no case and leave the map type as it is.
	    	switch(pos){
	    	
	    	case 0:
	    		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL); 
	    		break;
	    	case 1:
	    		mapa.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	    		break;
	    	case 2:
	    		mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	    		break;
	    	}
	    	
	   
	 
	    }
	 
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	 
	    }
	 
	}
	
}
