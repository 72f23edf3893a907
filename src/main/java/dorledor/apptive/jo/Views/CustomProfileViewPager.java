package dorledor.apptive.jo.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. While paging is disabled, touches are neither
 * intercepted nor handled, so only code can change the page.
 */
public class CustomProfileViewPager extends ViewPager {

    boolean pagingEnabled = true;

    public CustomProfileViewPager(Context context) {
        super(context);
    }

    public CustomProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
