/*
 * Hosts five emergency-search tabs in a TabHost, each running its own activity through an Intent.
 * The third tab starts with the Null activity. Tapping that tab opens a small popup offering
 * "Real" and "Reportado". Choosing one calls loadAllTabs, which clears the host and re-adds the
 * saved specs. The third spec is swapped for TabTipo carrying the choice, and "fromLista" is
 * stored in Configuracion. pestanas keeps the specs so they survive clearAllTabs. pw holds the
 * current popup, shared by the tab click handler, the outside-touch interceptor and the list item
 * listener that dismisses it.
 */
package net.belmeren.apps.bomberoscr;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import net.belmeren.apps.bomberoscr.util.Configuracion;
import net.belmeren.apps.bomberoscr.util.Constants;

/******************************************************************************
 *	@Resumen:
 *	Clase que gestiona las Pestañas de la búsqueda de las emergencias. 
 *	Las visual se define mediante XML y la búsqueda se gestiona mediante clases 
 * 	de Atividad.
******************************************************************************/
public class EmergenciasBusquedaActivity extends TabActivity {

	private ImageView botonBack;
	private TabHost tabHost;
	/**
	 * Replaced on every tap of the third tab; dismissed either by picking an item or by touching
	 * outside.
	 */
	private PopupWindow pw;
	private Animation traslate;
	
	/**
	 * Specs in the order added, so a list index equals a tab position; loadAllTabs relies on index
	 * 2 being the type tab.
	 */
	private ArrayList<TabHost.TabSpec> pestanas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergencias_busqueda);
		botonBack=(ImageView) findViewById(R.id.imageButtonBack);
		botonBack.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View view) {				
				finish();							
			}
		});
		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EmergenciasBusquedaActivity.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});
		this.pestanas = new ArrayList<TabHost.TabSpec>();
		WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setEnabled(false);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.loadUrl(Constants.URL_AD);
		// Must run before getChildAt(2) below, since the tab widget has no children until the tabs
		// are added.
		setTabs();
		
		// A custom click listener on the indicator replaces the TabHost's own tab switching, so
		// the handler calls setCurrentTab itself.
		getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
				// Starts at 150 by 20 pixels and focusable; the height is then widened to
				// WRAP_CONTENT so the whole list fits.
				pw = new PopupWindow(getPopupContent(), 150, 20,  true);
	             pw.setBackgroundDrawable(new BitmapDrawable());
	             pw.setTouchable(true);
	             
	             // Necesitamos para que se pueda manejar el botón 'Atrás' o una región fuera del PopUpWindow.
	             pw.setOutsideTouchable(true);
	             pw.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT); 
	           
	             pw.setTouchInterceptor(new View.OnTouchListener() {
	            	 
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Outside touches arrive as ACTION_OUTSIDE because of setOutsideTouchable;
						// returning true consumes them after dismissing.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pw.dismiss();
			                return true;
			            }
						return false;
					}
	            });
	             // Anchored under the current tab view, which setCurrentTab just made the third
	             // tab.
	             pw.showAsDropDown(getTabHost().getCurrentTabView());
			}
		});
		// Fuentes
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		changeFonts(root);
		// Registers this activity as the application's current context.
		BomberosApplication.getSingleton().setCurrentApplicationContext(this);
	}

	@SuppressWarnings("deprecation")
	private void setTabs(){
		tabHost=getTabHost();
		
		// Call order fixes the tab indexes 0 to 4, which addTab's switch and loadAllTabs' check
		// for index 2 both rely on.
		addTab(new String("fecha"), R.drawable.tab_info, 0);
		addTab(new String("estacion"), R.drawable.tab_info2, 1);
		addTab(new String("tipo"), R.drawable.tab_info3, 2);
		addTab(new String("palabra"), R.drawable.tab_info4, 3);
		addTab(new String("favorito"), R.drawable.tab_info5, 4);
	}
	
    private void addTab(String label, int drawableId, int idx) {
        Intent intent = new Intent();
        // The tag is "tab" plus the label, e.g. "tabfecha".
        TabHost.TabSpec spec =tabHost.newTabSpec("tab" + label);
              
        // An idx outside 0 to 4 keeps the empty Intent.
        switch(idx) {
              case 0:
              	intent = new Intent(this, TabFecha.class);
              	break;
              case 1:
              	intent = new Intent(this, TabEstacion.class);
              	break;
              case 2:
            	intent = new Intent(this, Null.class);
              	break;
              case 3:
            	intent = new Intent(this, TabClave.class);
                break;
              case 4: 
            	intent = new Intent(this, TabFavoritos.class);
                break;              	
        }

        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);      
	  	tabIndicator.setBackgroundResource(drawableId); // set the tab icon
	  	spec.setIndicator(tabIndicator);
	  	spec.setContent(intent);
	  	tabHost.addTab(spec);
	  	
	  	// Saved so loadAllTabs can re-add this spec after clearing the host.
	  	pestanas.add(spec);
      }
    
 // Devuelve el contenido de la lista
 	private View getPopupContent() {
	    ListView listView = new ListView(this);

 		// The chosen item's text is what loadAllTabs receives as tipo.
 		String[] tipos = new String[] { "Real", "Reportado" };
	    ArrayAdapter<String> tiposAdapter = new ArrayAdapter<String>(this,
	                    android.R.layout.simple_list_item_1, android.R.id.text1, tipos);

	    listView.setAdapter(tiposAdapter);

	    listView.setPadding(5, 20, 5, 10);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because simple_list_item_1 rows are TextViews.
				String tipo = ((TextView) view).getText().toString();
				loadAllTabs(tipo);
				pw.dismiss();
			}
	    });

	    return listView;
	}
 	
 	public void loadAllTabs(String tipo) {
 		// Removes every tab; the loop rebuilds them from pestanas, giving index 2 a fresh
 		// indicator and a TabTipo intent with "tipo" and "fromLista".
 		tabHost.clearAllTabs();
 		for(int i=0; i < pestanas.size(); i++) {
 			TabHost.TabSpec tabSpec = pestanas.get(i);
 				if (i == 2) {
 					Intent intent = new Intent();
 					View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);      
 				    tabIndicator.setBackgroundResource(R.drawable.tab_info3); // set the tab icon	
 				    intent = new Intent(this, TabTipo.class);	
 					intent.putExtra("tipo", tipo);
 					intent.putExtra("fromLista", true);
 					
 					Configuracion configFromLista = new Configuracion(EmergenciasBusquedaActivity.this.getApplicationContext());
 					// Also persists "fromLista" as the string "true" alongside the intent extra.
 					configFromLista.setConfigurationValue("fromLista", "true");
 					tabSpec.setIndicator(tabIndicator);
 					tabSpec.setContent(intent);
 				}
 				tabHost.addTab(tabSpec);
 				// Runs on every pass; TabHost ignores an index beyond the tabs added so far, so
 				// the third tab becomes current once it exists.
 				tabHost.setCurrentTab(2);
 		}
 		
 		// The rebuild creates new indicator views, so the popup listener on the third tab has to
 		// be attached again.
 		getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				tabHost.setCurrentTab(2);
 		 		LayoutInflater layoutInflater = (LayoutInflater) EmergenciasBusquedaActivity.this 
 	                            .getSystemService(LAYOUT_INFLATER_SERVICE);
 		 		RelativeLayout popupReporteView = (RelativeLayout) layoutInflater.inflate(R.layout.activity_popup_tipos_reporte, (ViewGroup)findViewById(R.id.PopUpView));
 		 		final ConstraintLayout relativeLayoutVista = (ConstraintLayout) findViewById(R.id.relativeLayoutVista);
 		 		// Same popup setup as in onCreate, so picking a type again reruns loadAllTabs with
 		 		// the new choice.
 		 		pw = new PopupWindow(getPopupContent(), 150, 20,  true);
 	             pw.setBackgroundDrawable(new BitmapDrawable());
 	             pw.setTouchable(true);
 	             
 	             // Necesitamos para que se pueda manejar el botón 'Atrás' o una región fuera del PopUpWindow.
 	             pw.setOutsideTouchable(true);
 	             pw.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT); 
 	           
 	             pw.setTouchInterceptor(new View.OnTouchListener() {
 	            	 
 					@Override
 					public boolean onTouch(View v, MotionEvent event) {
 						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
 							pw.dismiss();
 			                return true;
 			            }
 						return false;
 					}
 	            });
 	            getTabHost().getCurrentView();
 	             pw.showAsDropDown(getTabHost().getCurrentTabView());
 			}
 		});
	}
 	
 	/**
 	 * Builds a standalone TextView with fixed text, colours and padding.
 	 */
 	public View popup() {
 	    // this just builds a simple example view
 	    final TextView tv = new TextView(this);
 	    tv.setText("Some text here");
 	    tv.setTextColor(Color.parseColor("#5000ae"));
 	    tv.setBackgroundColor(Color.parseColor("#ff00ff"));
 	    tv.setPadding(10, 20, 20, 10);
 	    return tv;
 	}
 	
 	/**
 	 * Signature matches an android:onClick attribute in the layout.
 	 */
 	public void clicToBack(View v) {		
		onBackPressed();
	}
    
    /***
 	 * Modifica las letras del Layout con la tipografía estandar
 	 */
 	protected void changeFonts(ViewGroup root) {
 		// Same font walk as the detail screen: any TextView subclass gets the asset typeface, and
 		// containers are entered recursively.
 		Typeface tipografia = Typeface.createFromAsset(getAssets(), "tipografia.otf");
 		for(int i = 0; i < root.getChildCount(); i++) {
 			View v = root.getChildAt(i);
             if(v instanceof TextView) {
             	TextView tv = (TextView)v;
             	tv.setTypeface(tipografia);
             } else if (v instanceof Button) {
             	Button b = (Button) v;
             	b.setTypeface(tipografia);
             } else if (v instanceof EditText) {
             	EditText et = (EditText) v;
             	et.setTypeface(tipografia);
             } else if(v instanceof ViewGroup) {
             	changeFonts((ViewGroup)v);	            
             }			
 		}
 	}
}
