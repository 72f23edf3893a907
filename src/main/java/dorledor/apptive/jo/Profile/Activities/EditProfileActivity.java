/*
 * Hosts a three-page profile editor: a ViewPager holds three edit fragments, and the tab strip
 * uses custom views whose backgrounds mark the pages behind the current one. Selecting a page
 * updates those backgrounds from lastPosition, reloads the first or second fragment and logs an
 * analytics screen for it. The Firebase helper and progress bar are published as static fields,
 * and Firebase.context is pointed at this activity in both onCreate and onResume. Images returned
 * to onActivityResult go to one of three Firebase upload calls, chosen by request code.
 */
package dorledor.apptive.jo.Profile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment1;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment2;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment3;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class EditProfileActivity extends RootActivity{


    RelativeLayout tabView0,tabView1,tabView2;
    TextView textView;
    TabLayout tabLayout;
    RelativeLayout [] layouts;
    ViewPager viewPager;
    /**
     * Static, so these are reachable without a reference to the activity; each onCreate replaces
     * them with the new instance's objects.
     */
    public static Firebase firebase;
    public static ProgressBar progressBar;
    EditProfileFragment1 editProfileFragment1;
    EditProfileFragment2 editProfileFragment2;
    EditProfileFragment3 editProfileFragment3;
    /**
     * Page selected before the current change; it starts at 0 to match the pager's first page and
     * lets onPageSelected tell forward moves from back moves.
     */
    int lastPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        Firebase.context = this;
        firebase = Firebase.getInstance();

        // ProfileActivity.user is shared static state; it is loaded through Utility only when
        // null, so a value that is already set is kept.
        if(ProfileActivity.user == null)
            ProfileActivity.user=Utility.getUser(this);


        // These must exist before setupViewPager, which adds them in this order, so pages 0, 1 and
        // 2 show fragments 1, 2 and 3.
        editProfileFragment1 = new EditProfileFragment1();
        editProfileFragment2 = new EditProfileFragment2();
        editProfileFragment3 = new EditProfileFragment3();

        textView = (TextView)findViewById(R.id.textView);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView.setText("Edit Profile");

        // The pager needs its adapter before setupWithViewPager builds the tabs, and setupTab
        // calls getTabAt(0) to getTabAt(2), which return null if the tabs are not built yet.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        setupTab();
        Utility.Analytics(this, Utility.Screens.Profile_About_Screen);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving forward colours the tab just left; moving back greys the tab now
                // selected and every tab up to the one just left. A jump from 0 to 2 colours
                // only tab 1. position is at least 1 here, because it exceeds lastPosition.
                if(position>lastPosition){
                    layouts[position-1].setBackgroundResource(R.color.colorAccent);
                }
                else{
                    // Going back from 2 to 0 runs i = 0 and 1; Math.max keeps one pass when
                    // position equals lastPosition, greying just that tab.
                    for(int i = position; i < Math.max(lastPosition, position + 1); i++)
                        layouts[i].setBackgroundResource(R.color.gray_10);
                }
                lastPosition = position;
                // reloadFragment is called statically, and page 2 has no reload.
                switch(position){
                    case 0:
                        EditProfileFragment1.reloadFragment();
                        break;
                    case 1:
                        EditProfileFragment2.reloadFragment();
                        break;

                }

                // Page 0 is also logged in onCreate, so it is counted again each time the user
                // returns to it.
                switch (position){
                    case 0:
                        Utility.Analytics(EditProfileActivity.this, Utility.Screens.Profile_About_Screen);
                        break;
                    case 1:
                        Utility.Analytics(EditProfileActivity.this, Utility.Screens.Profile_Personal_Info_Screen);
                        break;
                    case 2:
                        Utility.Analytics(EditProfileActivity.this,Utility.Screens.Profile_Media_Screen);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setupViewPager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(editProfileFragment1, "");
        viewPagerAdapter.addFragment(editProfileFragment2, "");
        viewPagerAdapter.addFragment(editProfileFragment3, "");
        viewPager.setAdapter(viewPagerAdapter);

    }
    public void setupTab(){
        // All three tabs inflate the same layout without a parent; layouts[i] must match tab and
        // page i, since onPageSelected indexes it by position.
        tabView0 = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_tab_edit_profile_final,null);
        tabLayout.getTabAt(0).setCustomView(tabView0);
        tabView1 = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_tab_edit_profile_final,null);
        tabLayout.getTabAt(1).setCustomView(tabView1);
        tabView2 = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_tab_edit_profile_final,null);
        tabLayout.getTabAt(2).setCustomView(tabView2);
        layouts = new RelativeLayout [3];
        layouts[0] = tabView0;
        layouts[1] = tabView1;
        layouts[2] = tabView2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only data is checked, not resultCode; request codes 1, 2 and 3 go to
        // uploadProfileImage2, uploadProfileCover2 and uploadPhoto2, and any other code does
        // nothing.
        if (data != null) {
            String imagePath = Utility.getPath(this, data);

            if(requestCode==1)
                firebase.uploadProfileImage2(imagePath);
            else if(requestCode==2)
                firebase.uploadProfileCover2(imagePath);
            else if(requestCode==3)
                firebase.uploadPhoto2(imagePath);
        }

    }
}
