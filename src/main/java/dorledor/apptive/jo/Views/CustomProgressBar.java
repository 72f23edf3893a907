/*
 * A ProgressBar that always gets the custom_progress_bar drawable as its background. Each
 * constructor sets it after super, so it replaces any background set in XML.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import dorledor.apptive.jo.R;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
        setBackground();
    }
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground();
    }
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground();
    }
    /**
     * Takes no argument, so it is an overload and does not override View.setBackground(Drawable);
     * it always applies the same drawable resource.
     */
    public void setBackground(){
        setBackgroundResource(R.drawable.custom_progress_bar);
    }
}
