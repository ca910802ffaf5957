/*
 * TextView for layout XML whose typeface is the Lato-Regular font from assets, read anew each time
 * one is built.
 */
package com.mimenia.gimsigorta;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Lato extends TextView {

    public TextView_Lato(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf"));
    }
}
