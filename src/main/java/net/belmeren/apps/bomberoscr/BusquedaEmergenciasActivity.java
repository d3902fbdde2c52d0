/*
 * Hosts five search screens as swipeable pages with a matching tab strip, under a toolbar and
 * above a web view that loads Constants.URL_AD. onCreate builds the pager first, then binds the
 * TabLayout to it, and only after that replaces each tab's view with a custom icon-and-label
 * layout. The tab indexes 0 to 4 in createTabIcons line up with the order in which createViewPager
 * adds its fragments: Fecha, Lugar, Otras, Favoritas (FragmentMarcadas) and Búsqueda.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.belmeren.apps.bomberoscr.util.Constants;

public class BusquedaEmergenciasActivity extends AppCompatActivity {


	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busqueda_emergencias);

		TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		tvToolbarTitle.setText("EMERGENCIAS");

		findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BusquedaEmergenciasActivity.this, ConfiguracionActivity.class);
				startActivity(intent);
			}
		});

		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled for the loaded page. The view itself is set disabled, fits the
		// page to its width through overview mode, and hides its horizontal scrollbar.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.loadUrl(Constants.URL_AD);

		viewPager = (ViewPager) findViewById(R.id.pager);
		createViewPager(viewPager);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// setupWithViewPager creates one tab per adapter page, so it must come after
		// createViewPager; otherwise getTabAt in createTabIcons would return null.
		tabLayout.setupWithViewPager(viewPager);
		createTabIcons();
				
	}
	
	private void createTabIcons() {
		
		// Each tab gets its own newly inflated custom_tab view, because one view can't be attached
		// to two parents.
		View vCustomView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView tv = (TextView) vCustomView.findViewById(R.id.tvTab);
		tv.setText("Fecha");
		ImageView img = (ImageView) vCustomView.findViewById(R.id.imgTab);
		img.setImageResource(R.drawable.fecha);
		tabLayout.getTabAt(0).setCustomView(vCustomView);
		
		
		                  
		vCustomView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tv = (TextView) vCustomView.findViewById(R.id.tvTab);
		tv.setText("Lugar");
		img = (ImageView) vCustomView.findViewById(R.id.imgTab);
		img.setImageResource(R.drawable.lugar);
		tabLayout.getTabAt(1).setCustomView(vCustomView);
		
		
		
		vCustomView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tv = (TextView) vCustomView.findViewById(R.id.tvTab);
		tv.setText("Otras");             
		img = (ImageView) vCustomView.findViewById(R.id.imgTab);
		img.setImageResource(R.drawable.otras);
		tabLayout.getTabAt(2).setCustomView(vCustomView);
		
		
		

		vCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_tab, null);
		tv = (TextView) vCustomView.findViewById(R.id.tvTab);
		tv.setText("Favoritas");                                                                       
		img = (ImageView) vCustomView.findViewById(R.id.imgTab);
		img.setImageResource(R.drawable.marcadas);
		tabLayout.getTabAt(3).setCustomView(vCustomView);
		              

		vCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_tab, null);
		tv = (TextView) vCustomView.findViewById(R.id.tvTab);
		tv.setText("B\u00fasqueda");
		img = (ImageView) vCustomView.findViewById(R.id.imgTab);
		img.setImageResource(R.drawable.busqueda);
		tabLayout.getTabAt(4).setCustomView(vCustomView);
		
	}

	/**
	 * Adding or reordering fragments here needs the same change to the tab indexes in
	 * createTabIcons.
	 */
	private void createViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		
		adapter.addFrag(new FragmentFecha());
		adapter.addFrag(new FragmentLugar());
		adapter.addFrag(new FragmentOtras());
		adapter.addFrag(new FragmentMarcadas());		
		adapter.addFrag(new FragmentBusqueda());
		viewPager.setAdapter(adapter);
	}

	/**
	 * Serves fragments from a list that is filled before the adapter is set on the pager; the
	 * count is the list size, so pages appear in the order they were added.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time. FragmentPagerAdapter keeps fragments it has
            // created in the fragment manager and calls this only for a position that has none
            // yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }
        
    }
}
