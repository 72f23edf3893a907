/*
 * A TextView that uses the typeface FontCache returns for the en_font_1 string resource, not the
 * en_font_2 font used by CustomTextView2. Each constructor sets it after super, so it overrides
 * any XML typeface.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.FontCache;

public class CustomTextView1 extends TextView {
    public CustomTextView1(Context context) {
        super(context);
        applyTypeface(context);
    }
    public CustomTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }
    public CustomTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }
    /**
     * Any later setTypeface call, such as one made in code, replaces this font.
     */
    public void applyTypeface(Context context){
        Typeface typeface = FontCache.getTypeface(context.getString(R.string.en_font_1), context);
        setTypeface(typeface);
    }
}
