/*
 * Shows a read-only summary of the group held in GroupActivity.group: logo, name, category pair,
 * visibility label, description, and admin and member counts. Both count buttons open
 * MembersActivity with a map of ids in the "members" extra and a "type" extra naming the list. It
 * reads the static group directly, so GroupActivity must have set that group before this screen
 * starts.
 */
package dorledor.apptive.jo.Groups.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.HashMap;

public class GroupAboutActivity extends RootActivity {

    ImageView imageView;
    TextView textView, name, category, visibility, about;
    Button admins, members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_about);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        name = findViewById(R.id.name);
        category = findViewById(R.id.category);
        visibility = findViewById(R.id.visibility);
        about = findViewById(R.id.about);
        admins = findViewById(R.id.admins);
        members = findViewById(R.id.members);

        textView.setText("About");

        // Every value below comes from the shared static group rather than from an intent extra; a
        // null group here would stop the screen at this first read.
        Glide.with(this).load(GroupActivity.group.getLogo()).placeholder(R.drawable.placeholder_main).into(imageView);
        name.setText(GroupActivity.group.getName());
        category.setText(GroupActivity.group.getMainCategory() + " - " + GroupActivity.group.getSubCategory());
        // Replaces the first character of the visibility text with a capital P, so a value such as
        // "public" is shown as "Public".
        visibility.setText("P" + GroupActivity.group.getVisibility().substring(1, GroupActivity.group.getVisibility().length()));
        about.setText(GroupActivity.group.getAbout());

        // The main admin is held apart from the sub-admin map, so the count adds one: two
        // sub-admins give "3 Admins", and a null or empty map gives "1 Admin".
        if(!Utility.isEmptyOrNull(GroupActivity.group.getSubAdmins())){
            admins.setText((GroupActivity.group.getSubAdmins().size() + 1) + " Admins");
        } else {
            admins.setText("1 Admin");
        }
        if(!Utility.isEmptyOrNull(GroupActivity.group.getMembers())){
            // Singular or plural label: a map of one entry gives "1 Member", five give "5
            // Members".
            if(GroupActivity.group.getMembers().size() > 1) {
                members.setText(GroupActivity.group.getMembers().size() + " Members");
            } else {
                members.setText("1 Member");
            }
        } else {
            members.setText("No Members");
            // A null or empty member map leaves nothing to list; the click handler below also
            // returns early in that case.
            members.setClickable(false);
        }

        admins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(GroupAboutActivity.this, Utility.Screens.Group_Admins_Screen);
                HashMap<String, String> allAdmins = new HashMap();
                if(!Utility.isEmptyOrNull(GroupActivity.group.getSubAdmins())){
                    // Copy so the group's own sub-admin map is not changed
                    allAdmins = new HashMap<>(GroupActivity.group.getSubAdmins());
                }
                // The main admin is added after the copy, so if the same id were also a sub-admin
                // its value becomes the main admin's type.
                allAdmins.put(GroupActivity.group.getAdminId(), GroupActivity.group.getAdminType());
                Intent intent_ = new Intent(GroupAboutActivity.this, MembersActivity.class);
                intent_.putExtra("members", allAdmins);
                intent_.putExtra("type", "admins");
                startActivity(intent_);
            }
        });

        members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utility.isEmptyOrNull(GroupActivity.group.getMembers())){
                    return;
                }
                Utility.Analytics(GroupAboutActivity.this, Utility.Screens.Group_Members_Screen);
                Intent intent_ = new Intent(GroupAboutActivity.this, MembersActivity.class);
                intent_.putExtra("members", GroupActivity.group.getMembers());
                intent_.putExtra("type", "members");
                startActivity(intent_);
            }
        });

    }


}
