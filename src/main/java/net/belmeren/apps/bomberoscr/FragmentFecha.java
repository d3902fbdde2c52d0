/*
 * Shows emergencies fetched from the web service grouped by day, with one header row per day
 * followed by that day's emergencies. onCreateView shows a blocking spinner and starts a worker
 * thread that fills emergencias. The worker then posts cargarDatos through the Handler, so the
 * list is built on the Handler's thread and not on the worker. cargarDatos groups the list with
 * OrdenarEmergencia, flattens the groups into items, attaches an EntryAdapter and dismisses the
 * spinner. Tapping an emergency row opens EmergenciaDetalleActivity with that emergency's ticket
 * id.
 */
package net.belmeren.apps.bomberoscr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.exceptions.NoInternetConectionExceptio;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FragmentFecha extends Fragment {
    private ListView listaFecha;
    /**
     * Written by the worker thread and read by cargarDatos only after the post, so the fetch
     * result is in place before the list is built.
     */
    private ArrayList<Emergencia> emergencias;
    /**
     * Flat row model of SectionItem headers interleaved with Emergencia rows; list positions index
     * straight into it, and the click listener depends on that.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    ProgressDialog progressBar;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    Handler progressBarHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View viewx = inflater.inflate(R.layout.activity_tab_fecha, container, false);
        this.listaFecha = (ListView) viewx.findViewById(R.id.listViewFecha);
        this.progressBar = new ProgressDialog(getActivity());
        // Not cancelable, so the user waits until cargarDatos dismisses it at its end.
        this.progressBar.setCancelable(false);
        this.progressBar.setMessage("Procesando...");
        this.progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressBar.setProgress(0);
        this.progressBar.show();
        // Stays null when the fetch fails, since the assignment below is skipped, and cargarDatos
        // then reports a connection error.
        this.emergencias = null;
        FavoritosEmergenciasDAO dao = new FavoritosEmergenciasDAO();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WSConsume ws = new WSConsume(getActivity().getApplicationContext());
                try {
                    emergencias = ws.retornaListaEmergencias();
                } catch (ClientProtocolException e) {
                    FragmentFecha.this.progressBar.dismiss();
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    FragmentFecha.this.progressBar.dismiss();
                    e.printStackTrace();
                } catch (ParseException ex) {
                    FragmentFecha.this.progressBar.dismiss();
                    ex.printStackTrace();
                } catch (JSONException e) {
                    FragmentFecha.this.progressBar.dismiss();
                    e.printStackTrace();
                } catch (IOException e) {
                    FragmentFecha.this.progressBar.dismiss();
                    e.printStackTrace();
                } catch (NoInternetConectionExceptio e){
                    FragmentFecha.this.progressBar.dismiss();
                    e.printStackTrace();
                }
                // Posted after the try block, so cargarDatos runs whether the fetch succeeded or
                // one of the exceptions above was caught, as long as the fragment is still shown.
                FragmentFecha.this.progressBarHandler.post(new Runnable() {
                    public void run() {
                        if (!isAdded()) return;
                        cargarDatos();
                    }
                });
            }
        });
        thread.start();
        return viewx;
    }
    public void cargarDatos()
    {
        this.listaFecha.setAdapter(null);
        items = new  ArrayList<Item>();

        HashMap<String , ArrayList<Emergencia> > emergenciasORdenadas = new HashMap<String, ArrayList<Emergencia>>();

        OrdenarEmergencia oe = new OrdenarEmergencia();
        try {
            // A failed fetch or an empty result shows an alert and leaves the map empty, so the
            // loop below adds nothing.
            if(this.emergencias == null){
                this.crearAlerta("Error de Conexión\nRevise su configuración de red.");
            }else if(this.emergencias.size() == 0){
                this.crearAlerta("No tienes tipos de emergencias seleccionadas");
            }else{
                emergenciasORdenadas = oe.ordenarArray(this.emergencias);
            }

        } catch (IndexOutOfBoundsException e) {
            this.crearAlerta("Error de Conexión\nRevise su configuración de red.");
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        Log.e("emergencias ordenadas", "" + emergenciasORdenadas.values().size());
        // Looks groups up by the string keys "0", "1" and so on up to size minus one, so it relies
        // on the grouping returning consecutive keys from "0". Each group must hold at least one
        // emergency because get(0) is read.
        for(int i = 0; i< emergenciasORdenadas.size(); i ++ ){
            ArrayList<Emergencia> emerDeDia = emergenciasORdenadas.get(""+i);
            Date fecha =  emerDeDia.get(0).getFecha();
            Calendar today =  Calendar.getInstance();
            // Truncates the current local time to midnight so it can be compared with the group's
            // date. equals matches only that exact instant: a date stored at 00:00:00.000 today
            // gives the HOY header, and anything else is formatted as dd-MM-yyyy.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            Date todayDate = today.getTime();
            if (todayDate.equals(fecha))
            {
                // The count shown comes from the first emergency's getCantidadEmergenciasDia, not
                // from the size of the group.
                items.add(new SectionItem("HOY ("+emerDeDia.get(0).getCantidadEmergenciasDia()+")"));
            }else{
                items.add(new SectionItem( formato.format(emerDeDia.get(0).getFecha()) + " ("+emerDeDia.get(0).getCantidadEmergenciasDia()+")"));
            }

            for (Emergencia emer : emerDeDia){
                items.add(emer);
            }
        }

        EntryAdapter adapter = new EntryAdapter(getActivity().getApplicationContext(), items,0);
        this.listaFecha.setAdapter(adapter);
        this.listaFecha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows do nothing on tap; any other row is cast to Emergencia, so items
                // must hold only those two kinds.
                if(items.get(position).isSection()) return;
                String idBoletaInsidente = ((Emergencia) items.get(position)).getIdBoletaInsidente();
                Intent lIntent = new Intent(FragmentFecha.this.getActivity().getApplicationContext(), EmergenciaDetalleActivity.class);
                lIntent.putExtra( "idBoletaInsidente" , idBoletaInsidente );
                startActivity(lIntent);
            }

        });
        // Runs on every load, including after the worker has already dismissed the spinner on a
        // failed fetch.
        progressBar.dismiss();
    }
    /**
     * Builds and shows a titled message box whose Ok button only cancels it, and returns the shown
     * dialog, which the callers here ignore.
     */
    private Dialog crearAlerta(String mensaje){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
        alertDialog.setTitle("Bomberos CR");
        alertDialog.setMessage(mensaje);
        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        return alertDialog.show();
    }
}
