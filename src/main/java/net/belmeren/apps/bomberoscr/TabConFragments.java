/*
 * Turns the action bar into a drop-down list with two entries and replaces the activity's content
 * area with a fragment whenever an entry is chosen.
 */
package net.belmeren.apps.bomberoscr;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.ArrayAdapter;

public class TabConFragments extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The title is hidden so the drop-down list is shown in its place.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayUseLogoEnabled(false);

        String[] opciones = new String[]{"uno","dos"};
        bar.setListNavigationCallbacks(new ArrayAdapter(bar.getThemedContext(),android.R.layout.simple_list_item_1, opciones), new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Both positions, 0 and 1, install a new FragmentUno, replacing whatever fragment
                // is in the content view.
                switch (itemPosition) {
                    case 1:  
                        transaction.replace(android.R.id.content,new FragmentUno());
                        break;
                    case 0:
                    	transaction.replace(android.R.id.content,new FragmentUno());
                        break;
                }
                // Committed on every selection, so each choice creates a new fragment instance.
                transaction.commit();
                return true;
            }
        });
    }


}
