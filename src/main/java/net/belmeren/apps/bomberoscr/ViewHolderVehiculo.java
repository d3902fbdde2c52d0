/*
 * Holds a row's textViewVehiculoEstacion view, looked up once so an adapter can reuse it.
 */
package net.belmeren.apps.bomberoscr;

import android.view.View;
import android.widget.TextView;

public class ViewHolderVehiculo {
    public TextView text;

    public ViewHolderVehiculo(View base) {
        this.text = (TextView) base.findViewById(R.id.textViewVehiculoEstacion);
    }
}
