/*
 * Loads the current emergency list from the web service as soon as the screen opens and shows it
 * grouped by responsible station. Each group has a header with the station name and its count.
 * onCreate shows a blocking spinner and fetches the list on a worker thread. The result goes back
 * through a Handler to cargarDatos on the main thread, which groups the emergencies with
 * OrdenarEmergencia and builds the list. Tapping an emergency opens its detail screen.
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TabEstacion extends BaseActivity {
    private ArrayList<Emergencia> emergencias;
    private HashMap<String, ArrayList<Emergencia>> emergenciasORdenadas;
    private ListView listaEstacion;

    ProgressDialog progressBar;
    /**
     * Headers and emergency rows in display order; a click position indexes straight into it.
     */
    ArrayList<Item> items = new ArrayList<>();
    Handler progressBarHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_estacion);
        listaEstacion = (ListView)findViewById(R.id.listViewOrdenEstacion);
        emergenciasORdenadas = new HashMap<>();
        // The spinner cannot be cancelled, so it stays on screen until one of the dismiss calls
        // below runs.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Procesando...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.show();
        emergencias = new ArrayList<>();
        FavoritosEmergenciasDAO favoritosDAO = new FavoritosEmergenciasDAO(getApplicationContext());
        Thread observacion = new Thread(new Runnable() {
	        public void run() {
		        
	        	WSConsume webConsume = new WSConsume(getApplicationContext());
		        try {

			        // If the call throws, emergencias keeps the empty list set before the thread
			        // started.
			        emergencias =(webConsume.retornaListaEmergencias());

                    
				}catch (ClientProtocolException e) {
					// Failures are only logged and the spinner dismissed; the posted task below
					// still runs and builds the screen from whatever emergencias holds.
					e.printStackTrace();
	                progressBar.dismiss();
				} catch (ParseException e) {
					e.printStackTrace();
	                progressBar.dismiss();
				}catch (JSONException e) {
					e.printStackTrace();
	                progressBar.dismiss();
				}catch (IOException e) {
					e.printStackTrace();
	                progressBar.dismiss();
				} catch (NoInternetConectionExceptio noInternetConectionExceptio) {
                    noInternetConectionExceptio.printStackTrace();
                    progressBar.dismiss();
                }
		        
		        // Posted whether the call succeeded or not, so the list is built and the spinner
		        // closed on the main thread, unless the activity is gone.
		        progressBarHandler.post(new Runnable() {
	                public void run() {
	                	if (isDestroyed()) return;
                        cargarDatos();
	                	progressBar.dismiss();
	                }
	            });
	        }
	    });
        observacion.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressBar.dismiss();
    }
    /**
     * Groups come keyed "0", "1" and so on and are read in that order. Each header looks up the
     * station name from the first emergency's responsible station, so 4 emergencies of one station
     * give "<name> (4)".
     */
    public void cargarDatos(){
        HashMap<String, ArrayList<Emergencia>> emergenciasORdenadas =  new HashMap<>();
        OrdenarEmergencia ordenar = new OrdenarEmergencia(getApplicationContext());
        emergenciasORdenadas = ordenar.ordenarArrayEstacion(emergencias);

        ArrayList<Emergencia> emergenciasEstacion;

        SimpleDateFormat dia = new SimpleDateFormat("dd-MM-yyyy");

        Log.e("emergencias ordenadas",""+emergenciasORdenadas.values().size());
		EstacionesDAO estacionDAO = new EstacionesDAO(getApplicationContext());
        for (int i = 0;i<emergenciasORdenadas.size();i++){
            emergenciasEstacion = emergenciasORdenadas.get(""+i);
          
            items.add(new SectionItem(estacionDAO.getNombreEstacion(emergenciasEstacion.get(0).getEstacionResponsable())+" ("+emergenciasEstacion.size()+")"));
           for(Emergencia em: emergenciasEstacion){
               items.add(em);
           }
        }

        Log.i("size",""+items.size());
        EntryAdapter adapter = new EntryAdapter(getApplicationContext(),items,1);
        listaEstacion.setAdapter(adapter);
        listaEstacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Header rows do nothing when tapped; an emergency opens EmergenciaDetalleActivity
               // with its incident id under the key idBoletaInsidente.
               if (!items.get(position).isSection()){

                   String idBoletaInsidente =  ((Emergencia)(items.get(position))).getIdBoletaInsidente();

                   Intent intent = new Intent(getApplicationContext(),EmergenciaDetalleActivity.class);
                   intent.putExtra("idBoletaInsidente",idBoletaInsidente);
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_tab_estacion, menu);
        return true;
    }
}
