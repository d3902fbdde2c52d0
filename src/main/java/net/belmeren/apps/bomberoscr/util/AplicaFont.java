/*
 * Walks a view tree depth first and sets one typeface, loaded from an asset, on each TextView it
 * finds; the screens call it once at the end of onCreate with their root view.
 */
package net.belmeren.apps.bomberoscr.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the tipografia.otf typeface on every TextView of a view tree.
 */
public class AplicaFont {

    private Context context;

    public AplicaFont(Context context) {
        this.context = context;
    }

    public void changeFonts(ViewGroup root) {
        // The asset is loaded again on each call, including each recursive call for a nested
        // group.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "tipografia.otf");
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // The root itself is not checked, only its children; Button and other TextView
            // subclasses also get the font.
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof ViewGroup) {
                changeFonts((ViewGroup) v);
            }
        }
    }
}
