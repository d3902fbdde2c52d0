/*
 * Base activity that calls Utils.getInstance().removeTagsSync() in onCreate, onResume, onPause and
 * onStop. The call always comes before the superclass step, so subclasses get it at each of these
 * transitions.
 */
package net.belmeren.apps.bomberoscr;

import android.app.Activity;
import android.os.Bundle;

import net.belmeren.apps.bomberoscr.util.Utils;

public class BaseActivity extends Activity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.getInstance().removeTagsSync();
	    super.onCreate(savedInstanceState);		
	}
	
	@Override
	protected void onResume() {
		Utils.getInstance().removeTagsSync();
	    super.onResume();
	    	
	}
	
	@Override
	protected void onPause() {
		Utils.getInstance().removeTagsSync();
	    super.onPause();
	  	
	}
	
    @Override
    protected void onStop() {
		Utils.getInstance().removeTagsSync();
		super.onStop();
    }


}
