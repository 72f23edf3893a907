/*
 * A Switch whose text uses the typeface FontCache returns for the en_font_2 string resource. Each
 * of its four constructors calls applyTypeface only after super has run, so the font replaces any
 * typeface set by XML attributes or styles.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.FontCache;

public class CustomSwitch extends Switch {

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public CustomSwitch(Context context) {
        super(context);
        applyTypeface(context);
    }

    /**
     * Sets the font on the switch's main text through setTypeface; it does not set the separate
     * switch text typeface.
     */
    public void applyTypeface(Context context){
        Typeface typeface = FontCache.getTypeface(context.getString(R.string.en_font_2), context);
        setTypeface(typeface);
    }
}
