package net.belmeren.apps.bomberoscr.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year picker of the annual chart. The listener gets this dialog's own NumberPicker, so it can
 * read and reset the value.
 */
public class NumberPickerDialog extends DialogFragment {

    private NumberPicker.OnValueChangeListener valueChangeListener;
    private NumberPicker numberPicker;
    private int valueActual;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int anioActual = Calendar.getInstance().get(Calendar.YEAR);

        numberPicker = new NumberPicker(getActivity());
        numberPicker.setMinValue(anioActual - 20);
        numberPicker.setMaxValue(anioActual);
        numberPicker.setWrapSelectorWheel(false);
        // setValueActual is called right after show, before this dialog is built.
        numberPicker.setValue(valueActual != 0 ? valueActual : anioActual);
        numberPicker.setOnValueChangedListener(valueChangeListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Año");
        builder.setView(numberPicker);
        builder.setPositiveButton("Aceptar", null);
        return builder.create();
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setValueActual(int valueActual) {
        this.valueActual = valueActual;
        if (numberPicker != null) {
            numberPicker.setValue(valueActual);
        }
    }
}
