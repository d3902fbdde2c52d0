/*
 * Shows emergencies fetched from the web service grouped by responsible station rather than by
 * day. onCreateView shows a blocking spinner and starts a worker that fills emergencias. The
 * worker then posts to the Handler a task that runs cargarDatos and then dismisses the spinner.
 * cargarDatos groups with OrdenarEmergencia.ordenarArrayEstacion, looks up each station's name
 * through EstacionesDAO, and flattens the groups into header and emergency rows for an
 * EntryAdapter. Tapping an emergency opens its detail screen.
 */
package net.belmeren.apps.bomberoscr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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

public class FragmentLugar extends Fragment{
    private ListView listaEstacion;
    private ArrayList<Emergencia> emergencias;
    ArrayList<Item> items = new ArrayList<Item>();
    private HashMap<String , ArrayList<Emergencia> > emergenciasORdenadas;
    ProgressDialog progressBar;
    Handler progressBarHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View viewx = inflater.inflate(R.layout.activity_tab_estacion, container, false);
        this.listaEstacion = (ListView) viewx.findViewById(R.id.listViewOrdenEstacion);
        this.emergenciasORdenadas = new HashMap<String, ArrayList<Emergencia>>();
        this.progressBar = new ProgressDialog(getActivity());
        this.progressBar.setCancelable(false);
        this.progressBar.setMessage("Procesando...");
        this.progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressBar.setProgress(0);
        this.progressBar.show();
        // Stays empty when the fetch throws, since the assignment in the worker never happens;
        // cargarDatos then works on that empty list.
        this.emergencias = new ArrayList<>();
        FavoritosEmergenciasDAO dao = new FavoritosEmergenciasDAO(getActivity().getApplicationContext());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WSConsume ws = new WSConsume(getActivity().getApplicationContext());
                try {
                    emergencias = ws.retornaListaEmergencias();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    progressBar.dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                    progressBar.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressBar.dismiss();
                }catch (NoInternetConectionExceptio e){
                    e.printStackTrace();
                    progressBar.dismiss();
                }
                // Posted after the catches, and skipped once the fragment is gone. Dismissal here
                // follows cargarDatos, so the spinner stays up while the list is built.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        if (!isAdded()) return;
                        cargarDatos();
                        progressBar.dismiss();
                    }
                });
            }
        });
        thread.start();
        return viewx;
    }

    public void cargarDatos()
    {

        listaEstacion.setAdapter(null);
        // Replaced on each load; the click listener reads the field, so its positions match the
        // adapter built below.
        items = new  ArrayList<Item>();

        HashMap<String , ArrayList<Emergencia> > emergenciasORdenadas = new HashMap<String, ArrayList<Emergencia>>();
        OrdenarEmergencia oe = new OrdenarEmergencia(getActivity().getApplicationContext());
        emergenciasORdenadas = oe.ordenarArrayEstacion(this.emergencias);
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        Log.e("emergencias ordenadas", "" + emergenciasORdenadas.values().size());
        EstacionesDAO estaciones = new EstacionesDAO(getActivity().getApplicationContext());
        // Reads groups by the keys "0" to size minus one, so it relies on ordenarArrayEstacion
        // returning consecutive string keys from "0". Each group must hold at least one emergency,
        // because get(0) is read.
        for(int i = 0; i< emergenciasORdenadas.size(); i ++ ){
            ArrayList<Emergencia> emerDeDia = emergenciasORdenadas.get(""+i);
            // The header is the station name of the group's first emergency plus the group size,
            // so a group of three emergencies gets a header ending in " (3)".
            items.add(new SectionItem( estaciones.getNombreEstacion(emerDeDia.get(0).getEstacionResponsable()) + " ("+emerDeDia.size() + ")"));

            for (Emergencia emer : emerDeDia){
                items.add(emer);
            }
        }
        Log.i("size", "" + items.size());
        // Passes 1 as the third argument, where the date, favorites and type tabs pass 0.
        EntryAdapter adapter = new EntryAdapter(getActivity().getApplicationContext(), items,1);
        this.listaEstacion.setAdapter(adapter);
        this.listaEstacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows ignore taps. Any other row is an Emergencia whose ticket id is
                // passed to EmergenciaDetalleActivity under the extra key idBoletaInsidente.
                if(items.get(position).isSection()) return;
                String idBoletaInsidente = ((Emergencia) items.get(position)).getIdBoletaInsidente();
                Intent lIntent = new Intent(FragmentLugar.this.getActivity().getApplicationContext(), EmergenciaDetalleActivity.class);
                lIntent.putExtra("idBoletaInsidente", idBoletaInsidente);
                startActivity(lIntent);
            }
        });
    }

}
