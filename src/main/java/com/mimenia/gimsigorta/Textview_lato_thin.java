/*
 * TextView for layout XML using the Lato-Thin font from assets, created from the file again for
 * every view.
 */
package com.mimenia.gimsigorta;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview_lato_thin extends TextView {

    public Textview_lato_thin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Thin.ttf"));
    }
}
