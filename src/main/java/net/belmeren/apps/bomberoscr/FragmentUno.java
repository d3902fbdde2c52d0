/*
 * Inflates a fixed layout with no data loading or listeners, using the platform Fragment class
 * rather than the AndroidX one the other tabs use.
 */
package net.belmeren.apps.bomberoscr;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentUno extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_fragment_uno, container, false);
    }
}
