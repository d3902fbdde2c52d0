/*
 * Adapter for a drop-down list of stations, one row per EmergenciaConfiguracion, each showing the
 * unidad icon, the entry's name and a Switch. Each Switch is tied by position to
 * ConfiguracionActivity.checkSelectedEstaciones. getView binds a row and restores its Switch from
 * that array. A tap runs setText, which flips the entry, moves a static counter and rebuilds the
 * static summary returned by getSelected. It then turns the external checEstaciones switch on only
 * when every entry is true. The static fields are shared by every instance.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.entity.EmergenciaConfiguracion;

public class DropdowListAdapterEstacion extends BaseAdapter {
    Context context;
    private ViewHolder holder;
    private LayoutInflater mInflater;
    private ArrayList<EmergenciaConfiguracion> mListItems;
    private static String selected = "";
    private static String firstSelected = "";
    /**
     * Moves by one for each toggle made through setText. It starts at 0 and is not computed from
     * the array's contents.
     */
    private static int selectedCount = 0;
    private TextView mSelectedItems;
    private Switch checEstaciones;


    public static String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        DropdowListAdapterEstacion.selected = selected;
    }

    public DropdowListAdapterEstacion(Context context, ArrayList<EmergenciaConfiguracion> results, Switch checEstaciones) {
        mListItems = new ArrayList<EmergenciaConfiguracion>();
        this.mListItems.addAll(results);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.checEstaciones = checEstaciones;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drop_down_list_row, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.SelectOption);
            holder.chkbox = (Switch) convertView.findViewById(R.id.checkbox);
            holder.imageEnergencia = (ImageView) convertView.findViewById(R.id.imageViewEmergenciaDrop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The drawable is looked up by name on every bind. If no drawable of that name exists,
        // getIdentifier returns 0.
        int imagenRecursos = context.getResources().getIdentifier("drawable/unidad", null, context.getPackageName());
        holder.imageEnergencia.setImageResource(imagenRecursos);

        holder.tv.setText(mListItems.get(position).getNombreEmergencia());

        // The listener is replaced on each bind, so it toggles the position the row currently
        // shows.
        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setText(position);
            }
        });

        // Restored from the shared array on every bind because a recycled row may still show
        // another position's state.
        if (ConfiguracionActivity.checkSelectedEstaciones[position]) {
            holder.chkbox.setChecked(true);
        } else {
            holder.chkbox.setChecked(false);
        }

        return convertView;

    }

    /**
     * Requires checkSelectedEstaciones to hold one entry per row, in the order of mListItems: the
     * loops below walk the whole array and read mListItems at each checked index.
     */
    private void setText(int position) {

        if (!ConfiguracionActivity.checkSelectedEstaciones[position]) {
            ConfiguracionActivity.checkSelectedEstaciones[position] = true;
            selectedCount++;
        } else {
            ConfiguracionActivity.checkSelectedEstaciones[position] = false;
            selectedCount--;
        }

        switch (selectedCount) {
            case 0:
                setSelected("");
                break;
            case 1:
                for (int i = 0; i < ConfiguracionActivity.checkSelectedEstaciones.length; i++) {
                    if (ConfiguracionActivity.checkSelectedEstaciones[i]) {
                        firstSelected = mListItems.get(i).getNombreEmergencia();
                        break;
                    }
                }
                setSelected(firstSelected);
                break;
            default:
                // Example: with checked entries at indices 1, 4 and 6, the count is 3 and the
                // summary is the name at index 1 plus " & 2 more". A negative count leaves the
                // summary unchanged.
                if (selectedCount > 1) {
                    for (int i = 0; i < ConfiguracionActivity.checkSelectedEstaciones.length; i++) {
                        if (ConfiguracionActivity.checkSelectedEstaciones[i]) {
                            firstSelected = mListItems.get(i).getNombreEmergencia();
                            break;
                        }
                    }
                    setSelected(firstSelected + " & " + (selectedCount - 1) + " more");
                }
                break;
        }
        //Llamando con primitive boolean array
        boolean[] selectedValuesTrueFalse = ConfiguracionActivity.checkSelectedEstaciones;
        // Recomputed after every toggle, so unchecking any one station turns the outer switch off.
        checEstaciones.setChecked(areAllTrue(selectedValuesTrueFalse));
    }

    /**
     * An empty array returns false. Otherwise the method returns false at the first false entry,
     * and true only when it finds none.
     */
    public static boolean areAllTrue(boolean[] array) {
        if (array.length == 0)
            return false;

        for (boolean b : array) {
            if (!b) return false;
        }
        return true;
    }

    private class ViewHolder {
        TextView tv;
        Switch chkbox;
        ImageView imageEnergencia;
    }
}
