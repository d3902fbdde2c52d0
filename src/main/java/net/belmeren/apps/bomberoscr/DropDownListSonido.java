/*
 * Adapter that fills a drop-down list of emergency types, one row per EmergenciaConfiguracion,
 * each row with an icon, a name and a Switch. Each Switch is tied by row position to the shared
 * ConfiguracionActivity.checkSonidos array. getView binds each row and restores its Switch from
 * that array. Tapping a Switch runs setText, which flips the array entry, updates a static count
 * and the static summary returned by getSelected, then turns the external checEspeciales switch on
 * only when every array entry is true. Because selected, firstSelected and selectedCount are
 * static, every instance of this class shares them.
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

public class DropDownListSonido extends BaseAdapter {
    Context context;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries no
     * state from one call to the next.
     */
    private ViewHolderSonido holder;
    private LayoutInflater mInflater;
    private ArrayList<EmergenciaConfiguracion> mListItems;
    /**
     * Summary of the current selection: empty, a single name, or a name followed by " & N more".
     * It is written only from setText, through setSelected.
     */
    private static String selected = "";
    private static String firstSelected = "";
    /**
     * Moves by one for each toggle made through setText: up on a check, down on an uncheck. It
     * starts at 0 and is not computed from the array's contents.
     */
    private static int selectedCount = 0;
    private TextView mSelectedItems;
    private Switch checEspeciales;

    public static String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        DropDownListSonido.selected = selected;
    }

    /**
     * Copies results into a new list, so later changes to the caller's list do not change the rows
     * shown.
     */
    public DropDownListSonido(Context context, ArrayList<EmergenciaConfiguracion> results, Switch checEspeciales) {
        mListItems = new ArrayList<>();
        this.mListItems.addAll(results);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.checEspeciales = checEspeciales;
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
        // A recycled row arrives with its holder stored in the tag, so the findViewById lookups
        // run only once for each inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.drop_down_list_row, null);
            holder = new ViewHolderSonido();
            holder.tv = (TextView) convertView.findViewById(R.id.SelectOption);
            holder.chkbox = (Switch) convertView.findViewById(R.id.checkbox);
            holder.imageEnergencia = (ImageView) convertView.findViewById(R.id.imageViewEmergenciaDrop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSonido) convertView.getTag();
        }


        // String concatenation turns getId_image() into text. Dots are then replaced because
        // resource names cannot contain them, so an id of 1.2 becomes 1_2.
        String image_emergencia_aux = "" + mListItems.get(position).getId_image();
        String image_emergencia = image_emergencia_aux.replace(".", "_");
        int lenght = image_emergencia.length();


        // Shorten the image id from the end until a matching drawable is found
        int imagenRecursos = 0;
        // Each pass tries the current suffix, then drops its last character, e.g.
        // icon_emergencia_1_2, then icon_emergencia_1_, then icon_emergencia_1. The loop stops on
        // the first name that resolves to a drawable, or with 0 once the id runs out.
        while (lenght > 0) {
            imagenRecursos = context.getResources().getIdentifier("drawable/icon_emergencia_" + image_emergencia, null, context.getPackageName());
            lenght--;
            image_emergencia = image_emergencia.substring(0, lenght);
            // The test comes after the shortening, so the name that matched has already lost a
            // character. imagenRecursos still holds the id found for the full name.
            if (imagenRecursos != 0)
                break;
        }

        holder.imageEnergencia.setImageResource(imagenRecursos);

        holder.tv.setText(mListItems.get(position).getNombreEmergencia());

        // A new listener is set on each bind, replacing the one left by the row's previous
        // position, so a click toggles the position the row shows now.
        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setText(position);
            }
        });

        // Set from the array on every bind because a recycled row may still show the state of the
        // position it held before.
        if (ConfiguracionActivity.checkSonidos[position]) {
            holder.chkbox.setChecked(true);
        } else {
            holder.chkbox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Requires checkSonidos to hold an entry for every row, in the same order as mListItems,
     * because both are read with the same index.
     */
    private void setText(int position) {
        if (!ConfiguracionActivity.checkSonidos[position]) {
            ConfiguracionActivity.checkSonidos[position] = true;
            selectedCount++;
        } else {
            ConfiguracionActivity.checkSonidos[position] = false;
            selectedCount--;
        }

        // Example: with three entries checked and the lowest checked index at 2, the summary
        // becomes the name at index 2 followed by " & 2 more".
        switch (selectedCount) {
            case 0:
                setSelected("");
                break;
            case 1:
                for (int i = 0; i < ConfiguracionActivity.checkSonidos.length; i++) {
                    if (ConfiguracionActivity.checkSonidos[i]) {
                        firstSelected = mListItems.get(i).getNombreEmergencia();
                        break;
                    }
                }
                setSelected(firstSelected);
                break;
            default:
                // A negative count also lands in default, and this guard leaves the summary
                // unchanged in that case.
                if(selectedCount > 1) {
                    for (int i = 0; i < ConfiguracionActivity.checkSonidos.length; i++) {
                        if (ConfiguracionActivity.checkSonidos[i]) {
                            firstSelected = mListItems.get(i).getNombreEmergencia();
                            break;
                        }
                    }
                    setSelected(firstSelected + " & " + (selectedCount - 1) + " more");
                }
                break;
        }
        //Llamando con primitive boolean array
        boolean[] selectedValuesTrueFalse = ConfiguracionActivity.checkSonidos;
        // Runs after every toggle, so the outer switch turns on when the last unchecked row is
        // checked and turns off as soon as any row is unchecked.
        checEspeciales.setChecked(areAllTrue(selectedValuesTrueFalse));
    }

    /**
     * An empty array returns false, so an empty list never counts as fully selected. Otherwise the
     * scan stops at the first false entry.
     */
    public static boolean areAllTrue(boolean[] array)
    {
        if(array.length == 0)
            return false;

        for(boolean b : array) if(!b) return false;
        return true;
    }

    private class ViewHolderSonido {
        TextView tv;
        Switch chkbox;
        ImageView imageEnergencia;
    }

}
