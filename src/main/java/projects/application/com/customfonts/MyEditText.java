/*
 * An EditText that loads the OpenSans-Regular asset font in both constructors, whether built from
 * code or from a layout.
 */
package projects.application.com.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText drawn in the app's OpenSans-Regular font.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look that the two-argument EditText
        // constructor would otherwise apply.
        super(context, attrs, android.R.attr.editTextStyle);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    }
}
