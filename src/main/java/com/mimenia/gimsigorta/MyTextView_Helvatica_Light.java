/*
 * TextView for layout XML that sets its typeface from the HelveticaNeue-Light font in assets,
 * loaded anew for each instance.
 */
package com.mimenia.gimsigorta;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView_Helvatica_Light extends TextView {

    public MyTextView_Helvatica_Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.ttf"));
    }
}
