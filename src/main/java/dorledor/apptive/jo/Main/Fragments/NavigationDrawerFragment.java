package dorledor.apptive.jo.Main.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dorledor.apptive.jo.Main.Adapters.NavigationDrawerAdapter;
import dorledor.apptive.jo.Objects.Option;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Utilities.Utility.ViewPagerDragger;

import java.util.ArrayList;

/**
 * The drawer of MainActivity: the signed-in user's avatar and name over the menu list. MainActivity
 * handles the list's clicks by position, so the rows keep this order: 0 Main Menu, 1 Settings,
 * 2 Sponsor (the sponsor pager, no click branch), 3 Share App, 4 Donate, 5 List Your Business,
 * 6 Admin, 7 Sports News.
 */
public class NavigationDrawerFragment extends Fragment {

    public static ImageView imageView;
    public static ListView listView;

    /**
     * True while the drawer is open; ViewPagerDragger keeps turning the sponsor pages only then.
     */
    public static boolean flag = false;

    TextView name;
    ActionBarDrawerToggle actionBarDrawerToggle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        imageView = (ImageView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        listView = (ListView) view.findViewById(R.id.listView);

        // With no stored user this throws, and MainActivity, which inflates this fragment from its
        // layout, takes that as "not signed in" and goes to SignInActivity.
        name.setText(Utility.getUser(getActivity()).getName());

        ArrayList<Option> options = new ArrayList<>();
        options.add(new Option("Main Menu", R.drawable.icon_main));
        options.add(new Option("Settings", R.drawable.icon_settings));
        options.add(new Option("Sponsor", 0));
        options.add(new Option("Share App", R.drawable.icon_share));
        options.add(new Option("Donate", R.drawable.icon_donate));
        options.add(new Option("List Your Business", R.drawable.icon_business));
        options.add(new Option("Admin", R.drawable.icon_admin));
        options.add(new Option("Sports News", R.drawable.icon_news));
        listView.setAdapter(new NavigationDrawerAdapter(getActivity(), options));

        return view;
    }

    /**
     * Ties the drawer to the toolbar's menu button and runs the sponsor pager while it is open.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                flag = true;
                // The pager exists only once the sponsor row has been drawn with its sponsors.
                if (ViewPagerDragger.viewPager != null)
                    ViewPagerDragger.dragger(ViewPagerDragger.counter);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                flag = false;
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }
}
