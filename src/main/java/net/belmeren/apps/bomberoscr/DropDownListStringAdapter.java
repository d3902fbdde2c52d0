/*
 * Adapter that shows a list of strings as display-only drop-down rows: each row has its text and a
 * pin icon chosen by exact match on that text, and its Switch is hidden. getView reuses inflated
 * rows through a ViewHolder kept in the view's tag. On every call it rebinds the icon, padding,
 * text and Switch visibility. The static selected text is shared by all instances and changes only
 * through setSelected.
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

public class DropDownListStringAdapter extends BaseAdapter {
    Context context;
    private ViewHolder holder;
    private LayoutInflater mInflater;
    private ArrayList<String> mListItems;
    private static String selected = "";
    private static String firstSelected = "";
    private static int selectedCount = 0;
    private TextView mSelectedItems;


    public static String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        DropDownListStringAdapter.selected = selected;
    }

    /**
     * Copies results into the adapter's own list, so the rows show the list's contents as they
     * were at construction.
     */
    public DropDownListStringAdapter(Context context, ArrayList<String> results) {
        mListItems = new ArrayList<>();
        this.mListItems.addAll(results);
        this.context = context;
        mInflater = LayoutInflater.from(context);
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


        String nombre = mListItems.get(position);
        // Matching is on the exact text, including case and accents, so any name outside these
        // eight, or spelled differently, gets pin_9.
        switch (nombre) {
            case "Fuego":
                holder.imageEnergencia.setImageResource(R.drawable.pin_1);
                break;
            case "Agua":
                holder.imageEnergencia.setImageResource(R.drawable.pin_2);
                break;
            case "Aire":
                holder.imageEnergencia.setImageResource(R.drawable.pin_3);
                break;
            case "Tierra":
                holder.imageEnergencia.setImageResource(R.drawable.pin_4);
                break;
            case "Fisioquímicas":
                holder.imageEnergencia.setImageResource(R.drawable.pin_5);
                break;
            case "Rescate y recuperaciones":
                holder.imageEnergencia.setImageResource(R.drawable.pin_6);
                break;
            case "Vehículos de transporte":
                holder.imageEnergencia.setImageResource(R.drawable.pin_7);
                break;
            case "Pre-hospitalaria":
                holder.imageEnergencia.setImageResource(R.drawable.pin_8);
                break;
            default:
                holder.imageEnergencia.setImageResource(R.drawable.pin_9);
                break;
        }
        // setPadding takes pixels, so the icon gets a 10 px inset on each side whatever the screen
        // density.
        holder.imageEnergencia.setPadding(10, 10, 10, 10);
        holder.tv.setText(mListItems.get(position));
        // Hidden on every bind, so a recycled row never brings a visible Switch back; no row of
        // this list offers a toggle.
        holder.chkbox.setVisibility(View.GONE);

        return convertView;

    }

    private void setText(int position) {
    }

    private class ViewHolder {
        TextView tv;
        Switch chkbox;
        ImageView imageEnergencia;
    }
}
