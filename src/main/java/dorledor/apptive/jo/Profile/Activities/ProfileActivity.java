/*
 * Shows a user's profile, which is either the signed-in user's own profile ("default") or someone
 * else's ("visit"). The id comes from the "id" extra, or from a Notification extra that overrides
 * it. onCreate finds the header views and wires them to dialogs, image picking, member lists and
 * sharing. onResume rebuilds the four-page pager and its tabs only when resumeDialogs,
 * resumeActivities and resumePhotos are all true. Click handlers clear a flag before leaving the
 * screen, so coming back does not rebuild the pager. Views, the shown user and the mode sit in
 * public static fields, so every instance writes to the same slots.
 */
package dorledor.apptive.jo.Profile.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Home.Dialogs.RequestDialog;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Dialogs.BlockDialog;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.Profile.Dialogs.TextEditDialog;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.Profile.Fragments.MessagesFragment;
import dorledor.apptive.jo.Profile.Fragments.NotificationsFragment;
import dorledor.apptive.jo.Profile.Fragments.ProfileFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.CustomProfileViewPager;

import java.util.ArrayList;

/**
 * Static fields are shared by every live ProfileActivity, so onCreate and onResume reassign them
 * to make the instance in front the one they point at.
 */
public class ProfileActivity extends RootActivity {

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    public static ImageView cover,image;
    public static TextView following,followers,title,name,status,separator,privateText;
    public static Button follow,edit,changeImage,editStatus,sendMessage,block,share,changeCover;
    public static LinearLayout privateLayout,editLayout,detailsLayout;
    public static RelativeLayout statusLayout;
    public static ProgressBar progressBar;
    public static TabLayout tabLayout;
    public static RelativeLayout relativeLayout;
    CustomProfileViewPager viewPager;
    public static Context context;
    /**
     * Handled as a stack of displayed users: onBackPressed pops the top and makes the new top the
     * shown user.
     */
    public static ArrayList<User> users=new ArrayList<>();
    /**
     * onResume rebuilds the pager only when all three resume flags are true; each flag is reset by
     * its own path (onCreate or a skipped resume for resumeActivities, a delayed handler for
     * resumePhotos).
     */
    public static boolean flag=false,resumeDialogs=true,resumeActivities=true,resumePhotos=true;
    /**
     * Computed once in onCreate and copied into the static type on every resume, so type matches
     * the instance that is in front.
     */
    String typeBackup;
    LinearLayout introLayout;
    Button gotIt;
    Firebase firebase;
    public static User user;
    public static String type,id;
    public static boolean editFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //Initial Context
        Firebase.context=this;

        //Initial Firebase
        firebase=Firebase.getInstance();

        //Set True flag
        resumeActivities=true;

        //Get User ID
        id=getIntent().getStringExtra("id");

        //Check ID From Notifications
        if(getIntent().getSerializableExtra("notification")!=null &&
                ((Notification)getIntent().getSerializableExtra("notification")).getScreen()!=null){

            //Get User ID From the Object
            Notification notification=(Notification)getIntent().getSerializableExtra("notification");

            //Check If The Type is Follow Request
            if(notification.getType().equals("follow request")){

                //Inflate Request Dialog
                RequestDialog dialog=new RequestDialog();
                Bundle bundle=new Bundle();
                bundle.putSerializable("notification",notification);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),"");
            }

            // The notification's id replaces any id taken from the "id" extra.
            id=notification.getId();
            // Overwrites the stored notification, so this intent no longer carries the one just
            // handled.
            getIntent().putExtra("notification",new Notification());
        }

        //Initial Static ID
        Firebase.staticId=id;
        Firebase.staticChild="Users";

        //Initial Type
        if(id.equals(Utility.getUser(this).getId())){
            typeBackup="default";
        }
        else
            typeBackup="visit";

        //Initial Views
        appBarLayout=(AppBarLayout)findViewById(R.id.appBarLayout);
        collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsingToolbarLayout);
        cover=(ImageView)findViewById(R.id.cover);
        image=(ImageView)findViewById(R.id.image);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        statusLayout=(RelativeLayout)findViewById(R.id.statusLayout);
        detailsLayout=(LinearLayout)findViewById(R.id.detailsLayout);
        privateLayout=(LinearLayout)findViewById(R.id.privateLayout);
        editLayout=(LinearLayout)findViewById(R.id.editLayout);
        title=(TextView)findViewById(R.id.title);
        name=(TextView)findViewById(R.id.name);
        status=(TextView)findViewById(R.id.status);
        following=(TextView)findViewById(R.id.following);
        followers=(TextView)findViewById(R.id.followers);
        separator=(TextView)findViewById(R.id.separator);
        privateText=(TextView)findViewById(R.id.privateText);
        follow=(Button)findViewById(R.id.follow);
        sendMessage=(Button)findViewById(R.id.sendMessage);
        block=(Button)findViewById(R.id.block);
        share=(Button)findViewById(R.id.share);
        changeCover=(Button)findViewById(R.id.changeCover);
        edit=(Button)findViewById(R.id.edit);
        changeImage=(Button)findViewById(R.id.changeImage);
        editStatus=(Button)findViewById(R.id.editStatus);
        introLayout=(LinearLayout) findViewById(R.id.introLayout);
        gotIt=(Button)findViewById(R.id.gotIt);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
        viewPager=(CustomProfileViewPager)findViewById(R.id.viewPager);

        //Analyze Screen
        Utility.Analytics(this, Utility.Screens.Profile_Home_Screen);

        //AddOnPageChangeListener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only positions 0 to 2 log a screen; position 3 and any other fall through to
                // default and log nothing.
                switch (position){

                    case 0:

                        Utility.Analytics(ProfileActivity.this, Utility.Screens.Profile_Home_Screen);
                        break;

                    case 1:

                        Utility.Analytics(ProfileActivity.this, Utility.Screens.Profile_Messages_Screen);
                        break;

                    case 2:

                        Utility.Analytics(ProfileActivity.this, Utility.Screens.Profile_Notifications_Screen);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The intro overlay appears only on the user's own profile and only until "got it" is
        // pressed once; it fades in 500 ms after creation.
        if(!new SharedPreferences(this).getIntro("profile") && typeBackup.equals("default")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(AnimationUtils.loadAnimation(ProfileActivity.this,R.anim.fade_in));
                    introLayout.setVisibility(View.VISIBLE);
                }
            },500);

                gotIt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stores that the intro was seen, so the check above fails on later
                        // visits.
                        new SharedPreferences(ProfileActivity.this).setIntro("profile");
                        introLayout.startAnimation(AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.fade_out));
                        introLayout.setVisibility(View.GONE);
                    }
                });
        }

        //Set Toolbar as Action Bar
        setSupportActionBar(toolbar);

        //Initial Collapsing Toolbar
        initiateCollapsingToolbar();

        // Tints the back arrow white; if the drawable is missing, the exception is printed and the
        // toolbar keeps its default navigation.
        try {
            Drawable icon=getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(icon);

            //Set On Home Clickable
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Back To Previous Activity
                    onBackPressed();
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        //Set On Image Clickable
        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Set Flag To Avoid Resuming Activity
                resumePhotos=false;

                //Check For Marshmallow Devices & Upper
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    //Check Storage Read Permission
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request code 1 marks a profile image. onRequestPermissionsResult passes
                        // the same code to uploadImage, so the pick resumes once permission is
                        // granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }

                    else
                        Utility.uploadImage(ProfileActivity.this,1);

                }

                else
                    Utility.uploadImage(ProfileActivity.this,1);
            }
        });

        //Set On Cover Clickable
        changeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Set Flag To Avoid Resuming Activity
                resumePhotos=false;

                //Check For Marshmallow Devices & Upper
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    //Check Storage Read Permission
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request code 2 marks the cover, and onActivityResult routes it to
                        // uploadProfileCover.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }

                    else
                        Utility.uploadImage(ProfileActivity.this,2);

                }

                else
                    Utility.uploadImage(ProfileActivity.this,2);
            }
        });

        //Set Following Clickable
        following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static user must already be loaded; the members screen opens only for a
                // non-empty following list.
                if(!Utility.isEmptyOrNull(user.getFollowing())){

                    //Analyze Event
                    Utility.Analytics(ProfileActivity.this,Utility.Screens.Profile_Following_Screen);

                    Intent intent=new Intent(ProfileActivity.this, MembersActivity.class);
                    intent.putExtra("members",user.getFollowing());
                    intent.putExtra("type","following");
                    intent.putExtra("findFriends",true);
                    startActivity(intent);
                }
            }
        });

        //Set Followers Clickable
        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same rule as following: an empty or null followers list makes the tap do
                // nothing.
                if(!Utility.isEmptyOrNull(user.getFollowers())){

                    //Analyze Event
                    Utility.Analytics(ProfileActivity.this,Utility.Screens.Profile_Followers_Screen);

                    Intent intent=new Intent(ProfileActivity.this, MembersActivity.class);
                    intent.putExtra("members",user.getFollowers());
                    intent.putExtra("type","followers");
                    intent.putExtra("findFriends",true);
                    startActivity(intent);
                }
            }
        });

        //Set Status Clickable
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the status text acts as editing only while the edit button is visible,
                // which is the own-profile case.
                if(editStatus.getVisibility()==View.VISIBLE)
                    editStatus.performClick();
            }
        });

        //Set Edit Status Clickable
        editStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextEditDialog dialog=new TextEditDialog();
                Bundle bundle=new Bundle();
                bundle.putString("type","Status");
                // The dialog receives the current status trimmed of surrounding whitespace.
                bundle.putSerializable("text",status.getText().toString().trim());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(),"");
            }
        });

        //Set On Message Clickable
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guests are stopped by checkIfGuest and get no message dialog.
                if(!Utility.checkIfGuest(ProfileActivity.this)){

                    MessageDialog dialog=new MessageDialog();
                    Bundle bundle=new Bundle();
                    bundle.putString("type","user");
                    bundle.putString("id", user.getId());
                    bundle.putString("name", user.getName());
                    bundle.putString("image", user.getImage());
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(),"");
                }
            }
        });

        //Set On Block Clickable
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blocking is also refused for guests.
                if(!Utility.checkIfGuest(ProfileActivity.this)){

                    BlockDialog dialog=new BlockDialog();
                    dialog.show(getSupportFragmentManager(),"");
                }
            }
        });

        //Set On Share Clickable
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Analyze Event
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Share);

                //Set Flag Resume
                resumeActivities=false;

                //Create Intent
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is a deep link of type "user" for the shown profile id.
                intent.putExtra(Intent.EXTRA_TEXT,Utility.createDeepLink(ProfileActivity.this, "user",id));
                startActivity(Intent.createChooser(intent, "Share Via..."));
            }
        });



    }

    /**
     * The collapsing toolbar gets a blank title, and the separate title TextView shows the user's
     * name only while the app bar is fully collapsed.
     */
    public void initiateCollapsingToolbar(){

        appBarLayout.setExpanded(true);
        collapsingToolbarLayout.setTitle(" ");

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The scroll range is read lazily on the first callback, after layout has given it
                // a real value, and is cached afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // Example: with a range of 300, an offset of -300 sums to 0 and shows the name. An
                // offset of -299 clears it once, and isShow stops repeated clearing.
                if (scrollRange + verticalOffset == 0) {

                    // Reads the static user, so a user must be set before the bar can fully
                    // collapse.
                    title.setText(user.getName());
                    isShow = true;
                } else if (isShow) {
                    title.setText("");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Each call builds a new adapter with four fragments in fixed order (home, profile, messages,
     * notifications); setupTab relies on these positions.
     */
    public void setupViewPager(Context context){

        ViewPagerAdapter adapter=new ViewPagerAdapter(((FragmentActivity)context).getSupportFragmentManager());
        HomeFragment homeFragment=new HomeFragment();
        ProfileFragment profileFragment=new ProfileFragment();
        MessagesFragment messagesFragment=new MessagesFragment();
        NotificationsFragment notificationsFragment=new NotificationsFragment();
        adapter.addFragment(homeFragment,"");
        adapter.addFragment(profileFragment,"");
        adapter.addFragment(messagesFragment,"");
        adapter.addFragment(notificationsFragment,"");
        viewPager.setAdapter(adapter);
    }

    /**
     * Must follow tabLayout.setupWithViewPager: the four tabs exist only after that, and getTabAt
     * would return null before it.
     */
    public void setupTab(Context context){

        tabLayout.getTabAt(0).setIcon(R.drawable.icon_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.icon_profile);
        tabLayout.getTabAt(2).setIcon(R.drawable.icon_email_white);
        tabLayout.getTabAt(3).setIcon(R.drawable.icon_notifications);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When granted, the pick resumes with the original request code. For example, code 2
        // reopens the cover pick, while an unlisted code such as 7 becomes 4.
        if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            //Resume Action, unknown request codes fall back to 4
            Utility.uploadImage(ProfileActivity.this,
                    requestCode!=1 && requestCode!=2 && requestCode!=3 && requestCode!=5 ? 4 : requestCode);
        }
        else{
            // A refusal brings no activity result, so resuming is allowed again here, after the
            // same delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restores the flag cleared by the changeImage or changeCover click, so later
                    // resumes rebuild the pager again.
                    resumePhotos=true;
                }
            },1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Allow Resuming Again After A Delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resumePhotos=true;
            }
        },1000);

        //Return As Soon There's No Image
        if(data==null)
            return;
        // Turns the returned content into a file path for the upload calls.
        String path= Utility.getPath(ProfileActivity.this,data);
        // Routing by code: 1 goes to the profile image, 2 to the cover, 3 to a photo. Any other
        // code becomes a post image, edited when EditDialog.flag is set and newly uploaded
        // otherwise.
        if(requestCode==1)
            firebase.uploadProfileImage(path);

        else if(requestCode==2)
            firebase.uploadProfileCover(path);

        else if(requestCode==3)
            firebase.uploadPhoto(path);

        else{

            // EditDialog.flag chooses between editing an existing post image and uploading a new
            // one.
            if(!EditDialog.flag)
                firebase.uploadPostImage(path);

            else
                firebase.editPostImage(path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Firebase.context=this;
        // Restores this instance's mode and clears editFlag on every resume.
        type=typeBackup;
        editFlag=false;

        // Only the own profile can swipe between pages and see the tabs; a visited profile stays
        // on the first page with the tabs hidden.
        if(type.equals("default")){

            viewPager.setPagingEnabled(true);
            tabLayout.setVisibility(View.VISIBLE);
        }
        else{
            viewPager.setPagingEnabled(false);
            tabLayout.setVisibility(View.GONE);
        }

        context=this;
        // Looks these views up again so the static fields point at this instance's views rather
        // than those of another instance.
        title=(TextView)findViewById(R.id.title);
        following=(TextView)findViewById(R.id.following);
        followers=(TextView)findViewById(R.id.followers);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);
        editStatus=(Button)findViewById(R.id.editStatus);
        changeCover=(Button)findViewById(R.id.changeCover);
        changeImage=(Button)findViewById(R.id.changeImage);

        // A full rebuild replaces the adapter and reattaches the tabs. When it is skipped, only
        // resumeActivities is reset here; the other two flags are left to their own reset paths.
        if(resumeDialogs && resumeActivities && resumePhotos){

            //Setting ViewPager
            setupViewPager(ProfileActivity.this);

            //Setting TabLayout
            tabLayout.setupWithViewPager(viewPager);
            setupTab(ProfileActivity.this);
        }
        else
            resumeActivities=true;

    }

    @Override
    public void onBackPressed() {
        // The superclass handles navigation first; the static stack is adjusted afterwards.
        super.onBackPressed();

        // Example: with users [A, B, C], C is removed, and B becomes the shown user, id and
        // Firebase.staticId. With a single entry, the list empties and nothing is reassigned.
        if(!users.isEmpty()){
            users.remove(users.size()-1);

            if(!users.isEmpty()){

                user=users.get(users.size()-1);
                id=user.getId();
                Firebase.staticId=user.getId();
            }
        }
    }
}
