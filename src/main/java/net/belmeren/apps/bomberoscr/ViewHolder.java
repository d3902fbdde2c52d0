/*
 * Holds the text view and two image views of an emergency detail row. They are looked up once from
 * the row view so an adapter can reuse them without repeated findViewById calls.
 */
package net.belmeren.apps.bomberoscr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView text;
    public ImageView imagenDetalleMore;
    public ImageView imagenItemDetallemergencia;

    public ViewHolder(View base) {
        this.text = (TextView) base.findViewById(R.id.textDetalleEmergencia);
        this.imagenDetalleMore = (ImageView) base.findViewById(R.id.imageEmergenciaMore);
        this.imagenItemDetallemergencia = (ImageView) base.findViewById(R.id.iconItemEmergenciaDetalle);
    }

}
