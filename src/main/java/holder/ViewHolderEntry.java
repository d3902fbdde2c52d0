/*
 * Holds the text and image views of one emergency list row, each found once by resource id in the
 * inflated row, plus a boolean flag read and written through isHolder and setHolder.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.belmeren.apps.bomberoscr.R;

public class ViewHolderEntry {

	public  TextView textoEmergencia, textoEncabezado,textoHora,textoDireccion;
	public  ImageView imageEmergencia,imageFavorita;
	public boolean isHolder = false;
	
	/**
	 * findViewById returns null for any id the given row layout lacks, so a holder built on a row
	 * without the section header leaves textoEncabezado null.
	 */
	public ViewHolderEntry(View vistaLIstadoEmergencias) {		
			 textoEmergencia = (TextView) vistaLIstadoEmergencias.findViewById(R.id.tvEmergencia);
			 textoEncabezado=(TextView)vistaLIstadoEmergencias.findViewById(R.id.list_item_section_text);
			 textoHora = (TextView) vistaLIstadoEmergencias.findViewById(R.id.tvHora);		
			 textoDireccion = (TextView) vistaLIstadoEmergencias.findViewById(R.id.tvDireccion);			
			 imageEmergencia=(ImageView)vistaLIstadoEmergencias.findViewById(R.id.imageEmergenciaLista);
			 imageFavorita=(ImageView)vistaLIstadoEmergencias.findViewById(R.id.imageView2);
	}	
	public boolean isHolder() {
		return isHolder;
	}
	public void setHolder(boolean isHolder) {
		this.isHolder = isHolder;
	}
	
	
}
