/*
 * Builds a two-tab bookings screen: a ViewPager holding UpcomingFragment and PastFragment, linked
 * to a TabLayout whose tabs are then given custom text views.
 */
package dorledor.apptive.jo.Home.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;

public class BookingsFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookings_main, container, false);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        setupViewPager();

        // Must follow setupViewPager, because setupWithViewPager creates the tabs from the
        // adapter. setupTab must come after this, because getTabAt returns null for tabs that do
        // not exist yet.
        tabLayout.setupWithViewPager(viewPager);

        setupTab();

        return view;
    }

    public void setupViewPager() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        viewPagerAdapter.addFragment(new UpcomingFragment(), "Upcoming");
        viewPagerAdapter.addFragment(new PastFragment(), "Past");

        viewPager.setAdapter(viewPagerAdapter);
    }

    public void setupTab() {
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.delete_item_tab2, null);
        tabOne.setText("Upcoming");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.delete_item_tab2, null);
        tabTwo.setText("Past");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }
}
