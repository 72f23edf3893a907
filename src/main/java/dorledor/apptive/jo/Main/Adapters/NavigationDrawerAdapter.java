/*
 * Supplies navigation drawer rows from a list of options, drawing ordinary options as an icon with
 * a name and the option named "Sponsor" as a paging sponsor banner. The context, sponsor list and
 * banner pager are static, so every instance shares them and outside code can reach them. The
 * sponsor list is filled either by an external load started here or, for one city setting, locally
 * with a single fixed sponsor. Once sponsors exist, the pager gets a sponsor adapter and a dragger
 * sized to the sponsor count.
 */
package dorledor.apptive.jo.Main.Adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Option;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.ViewPagerDragger;
import dorledor.apptive.jo.Views.CustomViewPagerSponsor;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Being static, each new adapter replaces the context used by all code that reads this field.
     */
    public static Context context;
    ArrayList<Option> arrayList;
    LayoutInflater layoutInflater;
    TextView textView;
    ImageView imageView;
    /**
     * This is null until sponsors are loaded or set by the one-city branch, and getView uses null
     * to decide whether to request a load.
     */
    public static ArrayList<Sponsor> sponsors;
    /**
     * This holds the most recently inflated sponsor pager and is replaced each time the sponsor
     * row is drawn.
     */
    public static ViewPager viewPager;

    public NavigationDrawerAdapter(Context context, ArrayList<Option> arrayList) {
        NavigationDrawerAdapter.context = context;
        this.arrayList = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The match is exact and case-sensitive on the option's name, and any other name gets a
        // plain row.
        if (!arrayList.get(position).getName().equals("Sponsor")) {
            view = layoutInflater.inflate(R.layout.item_navigation_drawer, null);
            textView = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);

            textView.setText(arrayList.get(position).getName());
            imageView.setBackgroundResource(arrayList.get(position).getImage());
        } else {
            // Any city value other than the exact string compared here, including the same word in
            // other casing, takes the loading branch.
            if (!SharedPreferences.getInstance(context).getCity().equals("doha")) {
                view = layoutInflater.inflate(R.layout.item_sponsors_holder, null);
                viewPager = (ViewPager) view.findViewById(R.id.viewPager);
                if (sponsors == null) {
                    // With no sponsors yet, only a load is started, and this pass sets no adapter
                    // on the pager.
                    Firebase.getInstance().getMainMenuSponsors();
                } else {
                    viewPager.setAdapter(new CustomViewPagerSponsor(context));
                    new ViewPagerDragger(viewPager, sponsors.size());
                }
            } else {
                view = layoutInflater.inflate(R.layout.item_sponsors_holder, null);
                viewPager = (ViewPager) view.findViewById(R.id.viewPager);
                // For this city the shared list is replaced with a single fixed sponsor each time
                // the row is drawn, overwriting any sponsors loaded earlier.
                Sponsor sponsor = new Sponsor();
                sponsor.setImage("https://firebasestorage.googleapis.com/v0/b/sample-app.appspot.com/o/111.png?alt=media&token=TOKEN_PLACEHOLDER");
                sponsor.setLink("http://www.sponsor.example/home");
                sponsors = new ArrayList<>();
                sponsors.add(sponsor);
                if (sponsors == null) {
                    Firebase.getInstance().getMainMenuSponsors();
                } else {
                    // With the one fixed sponsor, the dragger is created with a count of 1.
                    viewPager.setAdapter(new CustomViewPagerSponsor(context));
                    new ViewPagerDragger(viewPager, sponsors.size());
                }
            }
        }
        return view;
    }
}
