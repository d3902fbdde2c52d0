/*
 * Shows one row per emergency configuration entry with an icon, a name and a switch, recycling
 * rows through a holder kept in each view's tag. The switch state is read from and written back to
 * the static array ConfiguracionActivity.checkSelectedTipos by row position, so that array must
 * have at least as many entries as the list passed in. Each switch click flips its entry and then
 * sets the outer checTipos switch to the result of ConfiguracionActivity.areAllTrue over the whole
 * array.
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

/**
 * Adapter for the emergency type selection list. Each row's switch state lives in
 * ConfiguracionActivity.checkSelectedTipos at the same position.
 */
public class DropDownListAdapter extends BaseAdapter {
    Context context;
    private ViewHolderTipo holder;
    private LayoutInflater mInflater;
    private ArrayList<EmergenciaConfiguracion> mListItems;
    private Switch checTipos;

    public DropDownListAdapter(Context context, ArrayList<EmergenciaConfiguracion> results, Switch checTipos) {
        // The rows are copied into a new list, so adding to or removing from the caller's list
        // later does not change what this adapter shows.
        mListItems = new ArrayList<>();
        this.mListItems.addAll(results);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.checTipos = checTipos;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; getView works from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its three views cached in a new holder only when no recycled view
        // is given; otherwise the holder comes back from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drop_down_list_row, null);
            holder = new ViewHolderTipo();
            holder.tv = (TextView) convertView.findViewById(R.id.SelectOption);
            holder.chkbox = (Switch) convertView.findViewById(R.id.checkbox);
            holder.imageEnergencia = (ImageView) convertView.findViewById(R.id.imageViewEmergenciaDrop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTipo) convertView.getTag();
        }

        // Shorten the type code from the end until a matching drawable is found or the code runs
        // out
        String image_emergencia = ("" + mListItems.get(position).getId_image()).replace(".", "_");
        // Worked case: an id_image of "1.2.3" becomes "1_2_3", and the loop tries
        // icon_emergencia_1_2_3, then icon_emergencia_1_2_, then icon_emergencia_1_2, and so on.
        // If no name matches, imagenRecursos ends at 0 and setImageResource(0) leaves the row
        // without an image.
        int lenght = image_emergencia.length();
        int imagenRecursos = 0;
        while (lenght > 0) {
            imagenRecursos = context.getResources().getIdentifier("drawable/icon_emergencia_" + image_emergencia, null, context.getPackageName());
            lenght--;
            image_emergencia = image_emergencia.substring(0, lenght);
            if (imagenRecursos != 0)
                break;
        }
        holder.imageEnergencia.setImageResource(imagenRecursos);

        holder.tv.setText(mListItems.get(position).getNombreEmergencia());

        // The listener is set again on every bind, so a recycled switch always flips the entry of
        // the position it shows now, not the one it was first built for.
        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfiguracionActivity.checkSelectedTipos[position] = !ConfiguracionActivity.checkSelectedTipos[position];
                checTipos.setChecked(ConfiguracionActivity.areAllTrue(ConfiguracionActivity.checkSelectedTipos));
            }
        });

        // setChecked does not call an OnClickListener, so setting the switch here never changes
        // the stored state.
        holder.chkbox.setChecked(ConfiguracionActivity.checkSelectedTipos[position]);
        return convertView;
    }

    private class ViewHolderTipo {
        TextView tv;
        Switch chkbox;
        ImageView imageEnergencia;
    }
}
