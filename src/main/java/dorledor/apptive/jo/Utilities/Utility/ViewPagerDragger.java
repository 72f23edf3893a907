/*
 * Auto-advances a ViewPager through static state: the constructor stores the pager and wrap limit,
 * and dragger moves the pager after 2.5 seconds, then reschedules itself with the next page, while
 * NavigationDrawerFragment.flag stays true.
 */
package dorledor.apptive.jo.Utilities.Utility;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;

public class ViewPagerDragger {

    public static ViewPager viewPager;
    public static int counter;
    public static int lastCounter;
    public static int limit;

    public static boolean flag = true;

    public ViewPagerDragger(ViewPager viewPager, int limit){
        ViewPagerDragger.viewPager = viewPager;
        ViewPagerDragger.limit = limit;
        if (limit == 0){
            counter = limit;
        }else {
            counter = 1;
        }
        lastCounter = counter;
    }

    /**
     * Handler() binds to the calling thread's Looper, such as the main thread's; a false flag ends
     * the chain for good.
     */
    public static void dragger(final int position){
        lastCounter = position;

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (NavigationDrawerFragment.flag) {
                    viewPager.setCurrentItem(position, true);
                    counter = position;
                    checkCounter();
                    dragger(counter);
                }
            }

        }, 2500);
    }

    /**
     * Wraps to 0 after limit - 1, so limit 3 cycles 0, 1, 2, 0.
     */
    public static int checkCounter(){
        if (counter == limit - 1){
            counter = 0;
        }else {
            counter ++;
        }
        return counter;
    }

}
