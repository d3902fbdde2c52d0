package net.belmeren.apps.bomberoscr.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.belmeren.apps.bomberoscr.EmergenciaDetalleActivity;
import net.belmeren.apps.bomberoscr.R;

/**
 * Alert of a new emergency, built from the arguments incidentid, title (type) and body (address).
 * Its close button calls the host's onFinish through android:onClick in the layout.
 */
public class NotificationDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notification, container, false);
        final Bundle argumentos = getArguments();

        ((TextView) view.findViewById(R.id.tvTipoEmergencia)).setText(argumentos.getString("title"));
        ((TextView) view.findViewById(R.id.tvDireccion)).setText(argumentos.getString("body"));
        view.findViewById(R.id.boton_detalle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EmergenciaDetalleActivity.class);
                intent.putExtra(Constants.BUNDLE_ID_BOLETA_INCIDENTE, argumentos.getString("incidentid"));
                startActivity(intent);
                // Closes the dialog and its transparent host, as onFinish does.
                dismiss();
                getActivity().finish();
            }
        });
        return view;
    }
}
