/*
 * A CheckBox whose label uses the typeface FontCache returns for the en_font_2 string resource.
 * All four constructors, including the one taking a style resource, apply the font after super, so
 * it overrides any typeface set from layout attributes or styles.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.FontCache;

public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context) {
        super(context);
        applyTypeface(context);
    }
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface(context);
    }
    /**
     * Can be called again, for example to apply the font with a different Context.
     */
    public void applyTypeface(Context context) {
        Typeface typeface = FontCache.getTypeface(context.getString(R.string.en_font_2), context);
        setTypeface(typeface);
    }
}
