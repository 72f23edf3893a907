/*
 * Runs a group's page: it takes the group from the "group" extra, or only an id from the "id"
 * extra or an opened notification, and asks Firebase to fetch it. loadGroup is a static method
 * that fills the cover, counts, buttons and click handlers from the static group and user, so it
 * can run without an instance once the group data is in. Views, group, user and firebase are
 * static fields shared with other screens; GroupAboutActivity, for one, reads group. onResume
 * points Firebase's static context, id and child at this group, and logo, cover and post image
 * picks come back through the permission and activity result callbacks, keyed by request code.
 */
package dorledor.apptive.jo.Groups.Activities;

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
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Groups.Dialogs.AdminSettingsDialog;
import dorledor.apptive.jo.Groups.Dialogs.SettingsDialog;
import dorledor.apptive.jo.Groups.Fragments.MyGroupsFragment;
import dorledor.apptive.jo.Home.Dialogs.RequestDialog;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.HashMap;

public class GroupActivity extends RootActivity {

    /* Variables */
    public static ProgressBar progressBar;
    /**
     * Static so loadGroup and other classes can reach this page's views and data without an
     * instance; each new GroupActivity overwrites them in onCreate.
     */
    public static RecyclerView recyclerView;
    public static Firebase firebase;
    public static User user;
    public static Group group;
    public static FloatingActionButton floatingActionButton;
    public static TextView likes, members, title, name, category, privateText;
    public static ImageView cover, logo, noPosts;
    public static Button like, invite, changeLogo, changeCover, share, join, settings, about, menu;
    public static LinearLayout privateLayout;
    // This page's own group, kept while another group page opened from it holds the static group.
    Group groupBackup;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;

    /* onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        Utility.Analytics(this, Utility.Screens.Group_Screen);
        /* Retrieve Data */
        Firebase.context = GroupActivity.this;
        firebase = Firebase.getInstance();
        user = Utility.getUser(GroupActivity.this);
        group = (Group) getIntent().getSerializableExtra("group");
        // A notification extra with a screen set is handled here; join and invite requests open a
        // RequestDialog over the page.
        if(getIntent().getSerializableExtra("notification") != null && ((Notification) getIntent().getSerializableExtra("notification")).getScreen() != null){
            Notification notification = (Notification) getIntent().getSerializableExtra("notification");
            if(notification.getType().equals("join request") || notification.getType().equals("invite request")) {
                RequestDialog dialog = new RequestDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("notification", notification);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "");
            }
            // The notification's id becomes the "id" extra, which the fetch below uses when no
            // "group" extra came with the intent, and the handled notification is replaced in the
            // intent by a new empty one.
            getIntent().putExtra("id", notification.getId());
            getIntent().putExtra("notification", new Notification());
        }
        /* Initialise Variables */
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        toolbar = findViewById(R.id.toolbar);
        cover = findViewById(R.id.cover);
        logo = findViewById(R.id.logo);
        noPosts = findViewById(R.id.noPosts);
        likes = findViewById(R.id.likes);
        members = findViewById(R.id.members);
        title = findViewById(R.id.title);
        name = findViewById(R.id.name);
        category = findViewById(R.id.category);
        privateText = findViewById(R.id.privateText);
        like = findViewById(R.id.like);
        join = findViewById(R.id.join);
        settings = findViewById(R.id.settings);
        invite = findViewById(R.id.invite);
        changeLogo = findViewById(R.id.changeLogo);
        changeCover = findViewById(R.id.changeCover);
        share = findViewById(R.id.share);
        about = findViewById(R.id.about);
        menu = findViewById(R.id.menu);
        privateLayout = findViewById(R.id.privateLayout);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        /* ActionBar Settings */
        setSupportActionBar(toolbar);
        initiateCollapsingToolbar();

        // With a group extra the header is shown at once from it and a fresh copy is still fetched
        // by id; without one only the id is known, and the header waits for loadGroup.
        if(group != null){
            Glide.with(this).load(group.getLogo()).placeholder(R.drawable.placeholder_main).dontAnimate().into(logo);
            name.setText(group.getName());
            category.setText(group.getMainCategory() + " - " + group.getSubCategory());
            firebase.getGroup(group.getId());
        } else {
            firebase.getGroup(getIntent().getStringExtra("id"));
        }

        // Tints the back arrow white; if the drawable is not found the toolbar keeps its default
        // navigation icon.
        try {
            Drawable myDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            myDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(myDrawable);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Resources.NotFoundException e) {
            // Use default
        }

        changeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 marks the logo. From Android 6.0 reading storage is a runtime
                // permission; when it is missing the same code goes to requestPermissions so
                // onRequestPermissionsResult can start the pick once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        Utility.uploadImage(GroupActivity.this, 1);
                    }
                } else {
                    Utility.uploadImage(GroupActivity.this, 1);
                }
            }
        });

        changeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the logo, with request code 2 marking the cover.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        Utility.uploadImage(GroupActivity.this, 2);
                    }
                } else {
                    Utility.uploadImage(GroupActivity.this, 2);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(GroupActivity.this,
                        Utility.Categories.Group, Utility.Actions.Share);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is a deep link built from the "group" type and this group's id.
                intent.putExtra(Intent.EXTRA_TEXT, Utility.createDeepLink(GroupActivity.this, "group",  group.getId()));
                startActivity(Intent.createChooser(intent, "Share Via..."));
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(GroupActivity.this, Utility.Screens.Group_About_Screen);
                startActivity(new Intent(GroupActivity.this, GroupAboutActivity.class));
            }
        });
    }

    /* onResume */
    @Override
    protected void onResume() {
        super.onResume();

        // Listeners Tasks
        Firebase.context = GroupActivity.this;
        // Puts this page's group back into the static field when returning from another group page
        // that replaced it.
        if (groupBackup != null) {
            group = groupBackup;
        }
        // Firebase's static id and child name tell the data layer which node this screen works on;
        // with no group yet, the intent's id is used.
        if (group != null) {
            Firebase.staticId = group.getId();
        } else {
            Firebase.staticId = getIntent().getStringExtra("id");
        }
        Firebase.staticChild = "Groups";
    }

    /* onPause */
    @Override
    protected void onPause() {
        super.onPause();
        groupBackup = group;
    }

    /* Load Group Layout : public Static */
    public static void loadGroup(final Context context) {

        /* Null Check */
        if(group.getMembers() == null) {
            // Null member and sub-admin maps become empty maps, so the containsKey calls here and
            // in the scroll listener can run without a null check.
            group.setMembers(new HashMap<String, String>());
        }
        if(group.getSubAdmins() == null) {
            group.setSubAdmins(new HashMap<String, String>());
        }

        // An empty name means no "group" extra filled the header in onCreate, so logo, name and
        // category are set here from the fetched group; the cover is loaded on every call.
        if (name.getText().toString().isEmpty()) {
            Glide.with(context).load(GroupActivity.group.getLogo()).placeholder(R.drawable.placeholder_main).dontAnimate().into(logo);
            name.setText(GroupActivity.group.getName());
            category.setText(GroupActivity.group.getMainCategory() + " - " + GroupActivity.group.getSubCategory());
        }
        Glide.with(context).load(GroupActivity.group.getCover()).placeholder(R.drawable.placeholder_cover2).dontAnimate().into(cover);
        // The floating post button is made visible for the main admin or any sub-admin; for other
        // users it is not shown here.
        if (GroupActivity.group.getAdminId().equals(GroupActivity.user.getId())) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        if (GroupActivity.group.getSubAdmins().containsKey(GroupActivity.user.getId())) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        // The join and like buttons switch to their alternate icons when the user's id is a key in
        // the members or likes map.
        if (!Utility.isEmptyOrNull(GroupActivity.group.getMembers()) && GroupActivity.group.getMembers().containsKey(GroupActivity.user.getId())) {
            join.setBackgroundResource(R.drawable.icon_join_red_2);
        }
        if (!Utility.isEmptyOrNull(GroupActivity.group.getLikes()) && GroupActivity.group.getLikes().containsKey(GroupActivity.user.getId())) {
            like.setBackgroundResource(R.drawable.icon_like_blue_2);
        }
        if (Utility.isEmptyOrNull(GroupActivity.group.getPosts())) {
            noPosts.setVisibility(View.VISIBLE);
        }
        // Counts come from map sizes, so three likes show "3"; an empty or null map shows "0" and
        // gets no click handler here, so only a non-empty list can be opened.
        if (Utility.isEmptyOrNull(GroupActivity.group.getLikes())) {
            likes.setText("0");
        } else {
            likes.setText(GroupActivity.group.getLikes().size() + "");
            likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.Analytics(context, Utility.Screens.Group_Likes_Screen);
                    Intent intent_ = new Intent(context, MembersActivity.class);
                    intent_.putExtra("members", GroupActivity.group.getLikes());
                    intent_.putExtra("type", "likes");
                    context.startActivity(intent_);
                }
            });
        }
        if (Utility.isEmptyOrNull(GroupActivity.group.getMembers())) {
            members.setText("0");
        } else {
            members.setText(GroupActivity.group.getMembers().size() + "");
            members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.Analytics(context,Utility.Screens.Group_All_Members_Screen);
                    Intent intent_ = new Intent(context, MembersActivity.class);
                    intent_.putExtra("members", GroupActivity.group.getMembers());
                    intent_.putExtra("type", "members");
                    context.startActivity(intent_);
                }
            });
        }
        // Guests are stopped by Utility.checkIfGuest before joining or liking; the join or like
        // itself is left to Firebase.
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Utility.checkIfGuest(context)) {
                    firebase.joinGroup();
                }
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Utility.checkIfGuest(context)) {
                    firebase.likeGroup();
                }
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(context, Utility.Screens.Invite_Members_Screen);
                Intent intent_ = new Intent(context, InviteActivity.class);
                intent_.putExtra("type", "member");
                context.startActivity(intent_);
            }
        });
        // The post dialog is told it posts to a group; context must be a FragmentActivity for this
        // cast and the two dialog casts below.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostDialog dialog = new PostDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "group");
                dialog.setArguments(bundle);
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AdminSettingsDialog().show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SettingsDialog().show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });
        // Users who are neither the main admin nor a sub-admin have the post button hidden on
        // every scroll. For admins a downward scroll (dy > 0) hides it, and an upward or zero
        // scroll shows it again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!group.getAdminId().equals(user.getId()) && !group.getSubAdmins().containsKey(user.getId())) {
                    floatingActionButton.setVisibility(View.GONE);
                } else {
                    if (dy > 0) {
                        if (floatingActionButton.isShown()) {
                            floatingActionButton.hide();
                        }
                    } else if (dy < 0 || dy == 0) {
                        if (!floatingActionButton.isShown()) {
                            floatingActionButton.show();
                        }
                    }
                }
            }
        });
    }

    /* initiateCollapsingToolbar */
    public void initiateCollapsingToolbar() {
        // Starts expanded with a blank title so the collapsing layout shows no title of its own;
        // the separate title view gets the group name only when the bar is fully collapsed.
        appBarLayout.setExpanded(true);
        collapsingToolbarLayout.setTitle(" ");
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, when the bar has its measured
                // size, and kept after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so the sum is 0 only when
                // fully collapsed: with a range of 300, an offset of -300 shows the name. isShow
                // makes the title clear once on leaving that state rather than on every offset
                // change. group must be set by the time this runs.
                if (scrollRange + verticalOffset == 0) {
                    title.setText(group.getName());
                    isShow = true;
                } else if (isShow) {
                    title.setText("");
                    isShow = false;
                }
            }
        });
    }

    /* onRequestPermissionsResult */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since each request here asks for one permission. Codes
        // 1 and 2 go back to logo or cover picking; any other code, such as 5, becomes 3.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utility.uploadImage(this, (requestCode == 1 || requestCode == 2) ? requestCode : 3);
        }
    }

    /* onActivityResult */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, as when the picker closes with no choice, is ignored. Code 1 uploads
        // a logo and 2 a cover; any other code is a post image, sent as an edit when
        // EditDialog.flag is set and as a new upload otherwise.
        if (data != null) {
            String imagePath = Utility.getPath(this, data);
            if(requestCode == 1) {
                firebase.uploadGroupLogo(imagePath);
            } else if (requestCode == 2) {
                firebase.uploadGroupCover(imagePath);
            } else {
                if(!EditDialog.flag) {
                    firebase.uploadPostImage(imagePath);
                } else {
                    firebase.editPostImage(imagePath);
                }
            }
        }
    }

    /* onBackPressed */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MyGroupsFragment.flag is set while the My Groups tab is selected in GroupHolderActivity,
        // so that list is reloaded on the way back.
        if(MyGroupsFragment.flag) firebase.getMyGroups2();
    }

}
