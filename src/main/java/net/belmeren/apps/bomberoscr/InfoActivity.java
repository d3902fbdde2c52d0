/*
 * Shows the information screen: four string resources joined with blank lines in a scrollable text
 * view, plus a back button, a settings shortcut and an embedded web view loading Constants.URL_AD.
 * After building the views it restyles the whole view tree with AplicaFont and registers this
 * activity as the current context in the BomberosApplication singleton.
 */
package net.belmeren.apps.bomberoscr;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.belmeren.apps.bomberoscr.util.AplicaFont;
import net.belmeren.apps.bomberoscr.util.Constants;

public class InfoActivity extends BaseActivity {

	private ImageView botonBack;
	private Animation traslate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		TextView textView = (TextView) findViewById(R.id.text_view);
		// The scrolling movement method lets the text view scroll its own content once the four
		// paragraphs exceed its height.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Each Html.fromHtml call turns the two br tags into line breaks, and joining with + makes
		// a plain String, so the paragraphs appear separated by a blank line.
		textView.setText(getString(R.string.info_parrafo_1)
				+ Html.fromHtml("<br /><br />")
				+ getString(R.string.info_parrafo_2)
				+ Html.fromHtml("<br /><br />")
				+ getString(R.string.info_parrafo_3)
				+ Html.fromHtml("<br /><br />")
				+ getString(R.string.info_parrafo_4));

		botonBack = (ImageView) findViewById(R.id.imageButtonBack);

		botonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoActivity.this.finish();

			}
		});

		findViewById(R.id.imgConfig).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this,ConfiguracionActivity.class);
				startActivity(intent);
			}
		});

		WebView browser = (WebView) findViewById(R.id.webView);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setEnabled(false);
		browser.getSettings().setLoadWithOverviewMode(true);
		browser.setHorizontalScrollBarEnabled(false);
		browser.loadUrl(Constants.URL_AD);

		// Fonts are applied from the root view so every child view created by setContentView gets
		// the typeface.
		AplicaFont aplicaTipografia = new AplicaFont(getApplicationContext());
		ViewGroup grupo = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();
		aplicaTipografia.changeFonts(grupo);
		BomberosApplication.getSingleton().setCurrentApplicationContext(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_info, menu);
		return true;
	}

	/**
	 * Does the same as the system back key.
	 */
	public void clicToBack(View v)
	{
		onBackPressed();
	}

}
