/*
 * Shows emergencies of the type chosen in a spinner, Reales or Reportadas, grouped by day.
 * Choosing an entry stores its text in tipo and calls newThread, which clears the list, shows a
 * new blocking spinner and fetches that type on a worker thread. The worker posts cargarDatos and
 * the dismissal to the Handler, and cargarDatos builds day headers with counts followed by
 * emergency rows. The spinner reports its initial selection, so the first load happens without any
 * user action.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.belmeren.apps.bomberoscr.dao.WSConsume;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.util.OrdenarEmergencia;

public class FragmentOtras extends Fragment {
    private ListView listaFecha;
    private ArrayList<Emergencia> emergencias;
    ArrayList<Item> items = new ArrayList<Item>();
    private Spinner tvTipos;
    private PopupWindow pw;
    /**
     * Set on the UI thread by the selection listener and read by the worker when it calls the web
     * service.
     */
    private String tipo;

    ProgressDialog progressBar;
    Handler progressBarHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View viewx = inflater.inflate(R.layout.activity_tab_otras, container, false);
        this.listaFecha = (ListView) viewx.findViewById(R.id.listViewFecha);
        this.tvTipos = (Spinner) viewx.findViewById(R.id.tvTipos);
        List<String> categories = new ArrayList<String>();
        // These labels are also the values sent as tipo, since the listener reads the selected
        // row's text.
        categories.add("Reales");
        categories.add("Reportadas");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        this.tvTipos.setAdapter(dataAdapter);
        tvTipos.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        return viewx;
    }
    /**
     * Runs once per spinner selection. It clears the current rows, resets emergencias to empty and
     * shows a fresh non-cancelable spinner before the fetch.
     */
    private void newThread(){
        this.listaFecha.setAdapter(null);
        this.emergencias = new ArrayList<>();

        this.progressBar = new ProgressDialog(getActivity());
        this.progressBar.setCancelable(false);
        this.progressBar.setMessage("Procesando...");
        this.progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressBar.setProgress(0);
        this.progressBar.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WSConsume ws = new WSConsume(getActivity().getApplicationContext());
                try {
                    // Any exception is caught and logged; emergencias then stays the empty list
                    // set above, and cargarDatos still runs.
                    emergencias = ws.retornaListaEmergenciasPorTipo(tipo);
                } catch (Exception e) {
                    progressBar.dismiss();
                    e.printStackTrace();
                }

                // Skipped once the fragment is gone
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
    }
    /**
     * Turns a spinner selection into a type and a reload.
     */
    class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener  {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try{
                // The selected row view is expected to be a TextView. If the cast or the read
                // throws, for example because the view is null, the type falls back to Reales.
                tipo = ((TextView) view).getText().toString();
            }catch (Exception e){
                tipo = "Reales";
            }

            newThread();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }
    public void cargarDatos()
    {
        this.listaFecha.setAdapter(null);
        items = new  ArrayList<Item>();

        HashMap<String , ArrayList<Emergencia> > emergenciasORdenadas = new HashMap<String, ArrayList<Emergencia>>();

        OrdenarEmergencia oe = new OrdenarEmergencia();
        // An index error from grouping shows the connection error alert and leaves the map empty,
        // so only an empty adapter is attached.
        try {
            emergenciasORdenadas = oe.ordenarArray(this.emergencias);
        } catch (IndexOutOfBoundsException e) {
            this.crearAlerta();
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        Log.e("emergencias ordenadas", "" + emergenciasORdenadas.values().size());
        // Groups are read by the keys "0" up to size minus one, so ordenarArray must return
        // consecutive string keys, each holding at least one emergency.
        for(int i = 0; i< emergenciasORdenadas.size(); i ++ ){
            ArrayList<Emergencia> emerDeDia = emergenciasORdenadas.get(""+i);
            Date fecha =  emerDeDia.get(0).getFecha();
            Calendar today =  Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            // This is local midnight today. Only a group date equal to that exact instant gets the
            // HOY header; others get dd-MM-yyyy. Both are followed by the first emergency's day
            // count in parentheses.
            Date todayDate = today.getTime();
            if (todayDate.equals(fecha))
            {
                items.add(new SectionItem("HOY (" + emerDeDia.get(0).getCantidadEmergenciasDia() + ")"));
            }else{
                items.add(new SectionItem( formato.format(emerDeDia.get(0).getFecha())+" (" + emerDeDia.get(0).getCantidadEmergenciasDia() + ")"));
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
                // Header rows ignore taps; other rows open EmergenciaDetalleActivity with the
                // ticket id as the idBoletaInsidente extra.
                if(items.get(position).isSection()) return;
                String idBoletaInsidente = ((Emergencia) items.get(position)).getIdBoletaInsidente();
                Intent lIntent = new Intent(FragmentOtras.this.getActivity().getApplicationContext(), EmergenciaDetalleActivity.class);
                lIntent.putExtra( "idBoletaInsidente" , idBoletaInsidente );
                startActivity(lIntent);
            }

        });
    }
    /**
     * Always shows the same connection error text, and Ok only cancels the dialog.
     */
    private Dialog crearAlerta(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
        alertDialog.setTitle("Bomberos CR");
        alertDialog.setMessage("Error de Conexión\nRevise su configuración de red.");
        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        return alertDialog.show();
    }
}
