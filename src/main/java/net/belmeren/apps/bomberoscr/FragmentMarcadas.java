/*
 * Shows the emergencies stored as favorites, grouped by day. onCreateView shows a blocking spinner
 * and starts a worker that opens FavoritosEmergenciasDAO and reads the favorites. The worker then
 * posts cargarDatos and the spinner dismissal to the Handler. cargarDatos builds day headers and
 * emergency rows only when there is at least one favorite. Tapping an emergency opens its detail
 * screen.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.json.JSONException;

public class FragmentMarcadas extends Fragment {

    /**
     * Lista para mostrar las favoritas
     */
    private ListView listaFavoritos;
    /**
     * Assigned on the worker thread inside run, so it is null until the background load starts.
     */
    private FavoritosEmergenciasDAO favoritosEmergenciasDAO;
    private ArrayList<Emergencia> emergencias;
    ArrayList<Item> items = new ArrayList<Item>();
    ProgressDialog progressBar;
    Handler progressBarHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
         View viewx = inflater.inflate(R.layout.activity_tab_favoritos, container, false);
        this.listaFavoritos = (ListView) viewx.findViewById(R.id.listViewFavoritos);
        this.listaFavoritos.setAdapter(null);
        this.progressBar = new ProgressDialog(getActivity());
        this.progressBar.setCancelable(false);
        this.progressBar.setMessage("Procesando...");
            this.progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressBar.setProgress(0);
        this.progressBar.show();
        // Set to an empty list by default, so a JSON or parse failure, which is only logged,
        // leaves an empty list instead of null.
        this.emergencias = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    favoritosEmergenciasDAO = new FavoritosEmergenciasDAO(getActivity().getApplicationContext());
                    emergencias = favoritosEmergenciasDAO.getEmergenciasFavoritos();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Posted after the try block, so the spinner is dismissed whether or not the
                // favorites loaded, as long as the fragment is still shown.
                FragmentMarcadas.this.progressBarHandler.post(new Runnable() {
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
        this.listaFavoritos.setAdapter(null);
        items = new  ArrayList<Item>();
        HashMap<String , ArrayList<Emergencia> > emergenciasORdenadas = new HashMap<String, ArrayList<Emergencia>>();
        // With no favorites nothing is built: the list keeps the null adapter set above, no click
        // listener is attached, and the tab stays blank.
        if(this.emergencias.size()>0)
        {
            OrdenarEmergencia oe = new OrdenarEmergencia();
            emergenciasORdenadas = oe.ordenarArray(this.emergencias);
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
            Log.e("emergencias ordenadas", "" + emergenciasORdenadas.values().size());
            // Groups are fetched by the keys "0", "1" and so on, so the grouping must return
            // consecutive string keys, and each group must be non-empty.
            for(int i = 0; i< emergenciasORdenadas.size(); i ++ ){
                ArrayList<Emergencia> emerDeDia = emergenciasORdenadas.get(""+i);
                Date fecha =  emerDeDia.get(0).getFecha();
                Calendar today =  Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date todayDate = today.getTime();
                // The header is HOY only when the group's date equals local midnight exactly;
                // other days show the date as dd-MM-yyyy. Unlike the date tab, no count is
                // appended.
                if (todayDate.equals(fecha))
                {
                    items.add(new SectionItem("HOY"));
                }else{
                    items.add(new SectionItem( formato.format(emerDeDia.get(0).getFecha())));
                }

                for (Emergencia emer : emerDeDia){
                    items.add(emer);
                }
            }

            // Built with the activity itself as context rather than the application context the
            // other tabs pass.
            EntryAdapter adapter = new EntryAdapter(getActivity(), items,0);
            this.listaFavoritos.setAdapter(adapter);
            this.listaFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Headers ignore taps; other rows carry the ticket id to the detail screen.
                    if(items.get(position).isSection()) return;
                    String idBoletaInsidente = ((Emergencia) items.get(position)).getIdBoletaInsidente();
                    Intent lIntent = new Intent(FragmentMarcadas.this.getActivity().getApplicationContext(), EmergenciaDetalleActivity.class);
                    lIntent.putExtra("idBoletaInsidente", idBoletaInsidente);
                    startActivity(lIntent);
                }

            });
        }

    }
}
