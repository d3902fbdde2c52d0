/*
 * Adapter that shows a list of strings as drop-down rows. Every row has the same unidad icon, the
 * string as its text, a hidden Switch and a transparent background. getView reuses inflated rows
 * through a ViewHolder kept in the view's tag, and on each call it rebinds the icon, padding, text
 * and Switch visibility. The static selected text is shared by all instances and changes only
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

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class DropDownListUnidadesAdapter extends BaseAdapter {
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
        DropDownListUnidadesAdapter.selected = selected;
    }

    /**
     * Copies results into the adapter's own list, so the rows keep the contents they had at
     * construction.
     */
    public DropDownListUnidadesAdapter(Context context, ArrayList<String> results) {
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
            holder.constraintLayout = (ConstraintLayout) convertView.findViewById(R.id.linearLayout1);
            // The background is set only when a row is inflated. A recycled row keeps the
            // transparent background it got then, so this step need not repeat on rebind.
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageEnergencia.setImageResource(R.drawable.unidad);
        // Padding is given in pixels: 10 px on every side, whatever the density.
        holder.imageEnergencia.setPadding(10, 10, 10, 10);
        holder.tv.setText(mListItems.get(position));
        // Hidden on every bind, so the rows work as a display list with no toggle.
        holder.chkbox.setVisibility(View.GONE);

        return convertView;

    }

    private void setText(int position) {
    }

    private class ViewHolder {
        TextView tv;
        Switch chkbox;
        ImageView imageEnergencia;
        ConstraintLayout constraintLayout;
    }
}
