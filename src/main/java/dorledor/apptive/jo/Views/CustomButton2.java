/*
 * A Button that uses the typeface FontCache returns for the en_font_2 string resource. All three
 * constructors apply it right after super has finished, so XML or style typefaces are overridden.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.FontCache;

public class CustomButton2 extends Button {
    public CustomButton2(Context context) {
        super(context);
        applyTypeface(context);
    }
    public CustomButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }
    public CustomButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }
    /**
     * Looks the font up again on every call and sets it on this view.
     */
    public void applyTypeface(Context context) {
        Typeface typeface = FontCache.getTypeface(context.getString(R.string.en_font_2), context);
        setTypeface(typeface);
    }
}
