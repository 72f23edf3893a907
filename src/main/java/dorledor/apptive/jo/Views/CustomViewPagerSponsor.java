/*
 * A PagerAdapter whose pages come straight from the static NavigationDrawerAdapter.sponsors list.
 * The page count and each page's image and link are read from that list at the moment they are
 * needed. instantiateItem adds an inflated image page to the container and returns it as its key,
 * and destroyItem removes it. If the list changes, notifyDataSetChanged has to be called before
 * the pager reads the new count.
 */
package dorledor.apptive.jo.Views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.R;

/**
 * Pager adapter for the drawer's sponsor row: one image page per entry of
 * NavigationDrawerAdapter.sponsors; a tap opens that sponsor's link.
 */
public class CustomViewPagerSponsor extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;

    public CustomViewPagerSponsor(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NavigationDrawerAdapter.sponsors.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key that instantiateItem returns, so an identity comparison
        // is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View viewItem = layoutInflater.inflate(R.layout.item_ads, container, false);

        ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
        // Cropping to the centre fills the whole page whatever the image's proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Any exception while loading, such as a position past the end of the list, is swallowed,
        // and the page stays without an image.
        try {
            Glide.with(context).load(NavigationDrawerAdapter.sponsors.get(position).getImage()).dontAnimate().into(imageView);
        } catch (Exception e) {

        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // As on the splash sponsors: a link no app can open does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NavigationDrawerAdapter.sponsors.get(position).getLink())));
                } catch (Exception e) {

                }
            }
        });

        // A PagerAdapter must add the page to the container itself. The returned view then serves
        // as the key passed to destroyItem and isViewFromObject.
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
