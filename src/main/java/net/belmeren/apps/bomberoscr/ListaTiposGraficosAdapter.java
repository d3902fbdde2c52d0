package net.belmeren.apps.bomberoscr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter para la construccion dinamica de la lista de tipos de graficos.
 */
public class ListaTiposGraficosAdapter extends BaseAdapter {
	/**
	 * Datos de la lista
	 */
	private ArrayList<?> entradas;

	/**
	 * Id del layout recibido en el constructor (no se asigna).
	 */
	private int layoutId;
	// / contexto
	private Context contexto;

	/**
	 * Metodo constructor de la clase Genera una instancia de la clase, pasar el contexto para el
	 * inflador y el ArrayList de datos
	 * 
	 * @param context
	 *            {@link Context} pasarlo desde la vista
	 * @param layoutId
	 *            id del layout fuente.
	 * @param entradas
	 *            {@link ArrayList} ArrayList de datos para construir la lista.
	 */
	public ListaTiposGraficosAdapter(Context context, int layoutId,
			ArrayList<?> entradas) {
		contexto = context;
		this.entradas = entradas;
	}

	/**
	 * Obtiene la vista actual del item en la posicion
	 * 
	 * @param posicion
	 *            posicion a construir
	 * @return {@link View} vista construida
	 */
	@Override
	public View getView(final int posicion, View view, ViewGroup parent) {
		// siempre se infla una vista nueva
		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and the recycled view argument is ignored.
		View vi = inflater.inflate(R.layout.item_tipo_emergencia_grafico, null);
		TextView datoEntrada = (TextView) vi.findViewById(R.id.textViewTipoEmergenciaGrafico);
		// Shows each entry's toString(), so any element type works; a position outside the list
		// throws.
		datoEntrada.setText(entradas.get(posicion).toString());
		return vi;
	}

	@Override
	public int getCount() {
		return entradas.size();
	}

	@Override
	public Object getItem(int position) {
		return entradas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable if the list changes.
		return position;
	}
}
