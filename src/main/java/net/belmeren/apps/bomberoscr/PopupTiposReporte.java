package net.belmeren.apps.bomberoscr;

import android.os.Bundle;
import android.view.Menu;

/**
 * Only inflates its layout and options menu. Any behaviour comes from BaseActivity and the layout.
 */
public class PopupTiposReporte extends BaseActivity {
	 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_popup_tipos_reporte);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_popup_tipos_reporte, menu);
		return true;
	}	

	
	
}
