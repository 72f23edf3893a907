/*
 * Shows sponsor ads as ViewPager pages. The constructor turns a map into a list of Sponsor
 * objects. instantiateItem inflates one image page per entry, loads its picture with Glide and
 * makes a tap open VenealActivity. The page view is also the key object handed to the pager, which
 * destroyItem removes.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomViewPagerAds extends PagerAdapter{

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<Sponsor> ads;

    /**
     * These fields are overwritten by each instantiateItem or click, so they hold the values of
     * the latest call only.
     */
    ImageView imageView;
    String image;
    String date;

    /**
     * Each map key becomes the Sponsor link, later sent as the id extra, and its value becomes the
     * image string. Page order follows HashMap iteration, not key or insertion order.
     */
    public CustomViewPagerAds(Context context, HashMap<String, String> ads) {
        this.context = context;
        this.ads = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        for (Iterator iterator = ads.keySet().iterator(); iterator.hasNext(); ) {
            Sponsor sponsor = new Sponsor();
            String date = iterator.next().toString();
            String id = date;
            sponsor.setImage(ads.get(id));
            sponsor.setLink(id);
            this.ads.add(sponsor);
        }
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewItem = layoutInflater.inflate(R.layout.item_ads, null);

        imageView = (ImageView) viewItem.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The value is split on runs of whitespace. Token 2 is the URL loaded here and token 0 is
        // the date sent on tap, so "a b c" gives image "c" and date "a". Fewer than three tokens
        // throws ArrayIndexOutOfBoundsException.
        image = ads.get(position).getImage().split("\\s+")[2].trim();

        try {
            Glide.with(context).load(image).into(imageView);
        }catch (Exception e){
            System.out.println(1);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date = ads.get(position).getImage().split("\\s+")[0].trim();
                Intent intent = new Intent(context, VenealActivity.class);
                intent.putExtra("type", "event");
                intent.putExtra("date", date);
                intent.putExtra("id", ads.get(position).getLink());
                context.startActivity(intent);
            }
        });

        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs item_ads to have a RelativeLayout as its root view.
        container.removeView((RelativeLayout)object);
    }
}
