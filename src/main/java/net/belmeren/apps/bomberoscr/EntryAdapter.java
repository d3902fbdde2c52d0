/*
 * Feeds a list that mixes section headers and emergencies: each Item is either a SectionItem title
 * row or an Emergencia row. The constructor reads all stations once into an id to name map and
 * opens the favourites store. getView then inflates a new row on each call, picks the layout from
 * the item and the one before it, fills the texts, marks favourites and chooses an icon by
 * trimming the incident code until a drawable exists. The row count is read once, when the adapter
 * is built.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import holder.ViewHolderEntry;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.belmeren.apps.bomberoscr.dao.EstacionesDAO;
import net.belmeren.apps.bomberoscr.dao.FavoritosEmergenciasDAO;
import net.belmeren.apps.bomberoscr.entity.Emergencia;
import net.belmeren.apps.bomberoscr.entity.Estacion;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Clase que carga los elementos de la lista de emergencias
 *
 */
public class EntryAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    /**
     * Records the last position passed to getView.
     */
    int contador = 0;
    // Obtenemos el tamaño total de la lista
    int count;

    private Context context;
    private ArrayList<Item> items;

    private HashMap<String, String> verificador;

    /**
     * Nine drawables, icon_emergencia_1 through icon_emergencia_9, loaded up front.
     */
    private ArrayList<Drawable> imagenes;
    private LayoutInflater vi;

    /**
     * Station id to station name, used to turn the responsible station ids into readable names.
     */
    private HashMap<String, String> estacionesMap;

    private FavoritosEmergenciasDAO favoritosEmergenciasBD;

    /**
     * 0 adds the names of the responding stations to the address line; any other value shows the
     * address alone.
     */
    private int tipoLista;
    /**
     * count is fixed here, so getCount does not follow later changes to items until a new adapter
     * is built.
     */
    public EntryAdapter(Context context, ArrayList<Item> items, int tipo) {

        tipoLista = tipo;
        this.context = context;
        this.items = items;
        //Obtengo la cantidad de elementos para todo el adaptador
        count = items.size();
        verificador = new HashMap<String, String>();

        EstacionesDAO estacionesDAO = new EstacionesDAO(context);

        mInflater = LayoutInflater.from(context);

        ArrayList<Estacion> estacionesArrayList = new ArrayList<Estacion>();

        estacionesArrayList = estacionesDAO.getEstacionesBD();

        estacionesMap = new HashMap<>();

        // If two stations share an id, the later one's name wins in the map.
        for (Estacion estacion: estacionesArrayList){
            estacionesMap.put(estacion.getIdEstacion(), estacion.getNombreEstacion());
        }

        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imagenes = new ArrayList<>();


        //Contador de imagenes


        for(int i=1; i<10; i++) {
            // getIdentifier returns 0 when the drawable does not exist, and getDrawable then
            // throws, so all nine icons must be present.
            int resId = context.getResources().getIdentifier("drawable/icon_emergencia_" + i, null, context.getPackageName());
            imagenes.add(context.getResources().getDrawable(resId));

        }

        favoritosEmergenciasBD = new FavoritosEmergenciasDAO(context);

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    //Toma los datos del ArrayList y los setea en los TVs
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused; every branch below inflates a new view.
        View v = convertView;

        //Sacamos el valor del ArrayList, para despues setearlo:
        Item item = items.get(position);

        //Hay una diferencia con respecto al type que nos indica cual layout usar:
        if (item != null) {
            contador = position;

            // Header rows clear their click and long-click handling so only entries react.
            if (item.isSection()) {
                SectionItem si = (SectionItem) item;
                v = mInflater.inflate(R.layout.list_item_section, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                final ViewHolderEntry holder = new ViewHolderEntry(v);
                //Toma el codigo del ViewHolderEntry, para despues usarlo en la lista
                holder.textoEncabezado.setText(si.getTitle());

            } else {

                int tamanioArray = items.size();

                Emergencia ei = (Emergencia) item;

                // An entry right after a header uses the first-entry layout; position 0 always
                // uses the plain layout.
                if (position!=0) {
                    if (items.get(position - 1).isSection()) {
                        v = mInflater.inflate(R.layout.list_item_entry_first, null);
                    } else {
                        v = mInflater.inflate(R.layout.list_item_entry, null);
                    }
                } else {
                    v = mInflater.inflate(R.layout.list_item_entry, null);
                }

                final ViewHolderEntry holder = new ViewHolderEntry(v);

                String hora, emergencia, direccion;

                SimpleDateFormat hour = new SimpleDateFormat("HH:mm");

                if (holder.textoEmergencia != null) {

                    if(tipoLista == 0) {
                        String nombresEstaciones = "";

                        JSONArray jsonArray = new JSONArray();

                        try {
                            // The field holds ids without brackets, so wrapping them turns "12,45"
                            // into the array [12,45]; if parsing fails the empty array stays and
                            // no names are shown.
                            jsonArray = new JSONArray("[" + ei.getEstacionResponsable() + "]");
                            Log.e("ids",jsonArray.toString()+" ids");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int j=0;j<jsonArray.length(); j++){

                            try {
                                if (j>0) {
                                    // Names join with ", " so ids 12 and 45 give "Name12, Name45";
                                    // an id missing from estacionesMap adds the text "null".
                                    nombresEstaciones = nombresEstaciones + ", " + estacionesMap.get(jsonArray.getString(j));
                                }else{
                                    nombresEstaciones = nombresEstaciones + estacionesMap.get(jsonArray.getString(j));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("ids",nombresEstaciones+" ids");
                        }

                        // A type "INCENDIO" with consecutive 15 gives "INCENDIO EE_15".
                        emergencia = ei.getTipoInsidente() + " EE_" + ei.getConsecutivoEE();
                        // Time of day in 24-hour form, such as 14:05.
                        hora = hour.format(ei.getHoraInsidente());
                        direccion = ei.getDireccion()+ " ATIENDE: "+ nombresEstaciones;
                    }else {
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        emergencia = ei.getTipoInsidente() + " EE_" + ei.getConsecutivoEE();
                        hora = hour.format(ei.getHoraInsidente());
                        direccion = ei.getDireccion();
                    }

                    if(emergencia.contains("AUTOMOVIL")) {
                    }

                    holder.textoEmergencia.setText(emergencia);
                    holder.textoHora.setText(hora);
                    holder.textoDireccion.setText(direccion);

                    //Verificar si emergencia es favorita
                    try {
                        // Looks up the favourite by idBoletaInsidente; any exception falls back to
                        // the unmarked icon.
                        if (favoritosEmergenciasBD.isFavorito(ei.getIdBoletaInsidente())) {
                            holder.imageFavorita.setBackgroundResource(R.drawable.marcada_big);
                        } else {
                            holder.imageFavorita.setBackgroundResource(R.drawable.desmarcada_big);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.imageFavorita.setBackgroundResource(R.drawable.desmarcada_big);
                    }
                }


                if (holder.imageEmergencia != null) {
                    String codigoEmergencia = ei.getCodigoTipoInsidente();
                    // Resource names cannot contain dots, so dots become underscores before the
                    // lookup.
                    codigoEmergencia = codigoEmergencia.replace(".","_");

                    int lenEmergencia = ei.getCodigoTipoInsidente().length();
                    int resID = 0;

                    // Busca el icono del codigo, acortandolo hasta encontrar uno existente
                    while (resID == 0 && lenEmergencia > 0) {
                        resID = context.getResources().getIdentifier("drawable/icon_emergencia_" + codigoEmergencia, null, context.getPackageName());
                        // The length comes from the original code, and the replacement keeps the
                        // same length, so trimming one character at a time stays in step. For
                        // "1.2.3" the tries are "1_2_3", then "1_2_", "1_2", and so on until a
                        // drawable is found. If none matches before the code runs out, resID
                        // stays 0.
                        lenEmergencia--;
                        codigoEmergencia = codigoEmergencia.substring(0, lenEmergencia);

                    }

                    holder.imageEmergencia.setImageResource(resID);
                }
            }
        }
        return v;

    }

}
