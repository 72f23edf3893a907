/*
 * Lets an admin choose users and send them a notification. Its widgets and user lists are public
 * static fields so that SendAdapter can attach listeners to the buttons and replace the shown list
 * when filtering. SendActivity.users is the list on screen, and usersBackup keeps the full set
 * from AdminFragment. The update button opens SendDialog only when at least one user is selected.
 * Image-pick results come back here and are uploaded through the shared Firebase helper.
 */
package dorledor.apptive.jo.Admin.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Admin.Adapters.SendAdapter;
import dorledor.apptive.jo.Admin.Dialogs.SendDialog;
import dorledor.apptive.jo.Admin.Dialogs.SendFilterDialog;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class SendActivity extends RootActivity {

    @SuppressLint("StaticFieldLeak")
    public static Button select, search, applyFilter;
    @SuppressLint("StaticFieldLeak")
    public static TextView textView;
    @SuppressLint("StaticFieldLeak")
    public static EditText editText;
    @SuppressLint("StaticFieldLeak")
    public static ImageView imageView;

    public static ArrayList<User> users, usersBackup;

    Button button;
    ListView listView;

    SendAdapter sendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_dialog);

        // The field is set again in onResume, so it points back at this activity after another
        // screen has replaced it.
        Firebase.context = this;

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Both fields start as the same list object. Filtering gives users a new list, so in
        // onBackPressed, equal sizes are taken to mean no filter is narrowing the list.
        users = usersBackup = AdminFragment.users;

        select = findViewById(R.id.select);
        search = findViewById(R.id.search);
        applyFilter = findViewById(R.id.apply_filter);

        textView = findViewById(R.id.title);
        editText = findViewById(R.id.edit_text);
        imageView = findViewById(R.id.no_results);
        listView = findViewById(R.id.list_view);
        button = findViewById(R.id.update);

        textView.setText("Send Notifications");

        // This line must run after the static buttons above are assigned, because the adapter
        // constructor attaches a listener to select.
        sendAdapter = new SendAdapter(this);
        listView.setAdapter(sendAdapter);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SendAdapter.usersHashMap.isEmpty()) {
                    Toast.makeText(SendActivity.this, "Select at least one user", Toast.LENGTH_SHORT).show();
                } else
                    new SendDialog().show(getSupportFragmentManager(), "");

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the request code is ignored. When permission
        // is granted, the image picker is started again through Utility.uploadImage with code 1.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Utility.uploadImage(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked, so any result that carries data is treated
        // as a picked image. Its resolved path is uploaded.
        if (data != null) {
            String picturePath = Utility.getPath(this, data);
            Firebase.getInstance().uploadNotificationImage(picturePath);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }

    @Override
    public void onBackPressed() {
        // When sizes match, the filter settings go back to their defaults and the screen closes.
        // Otherwise the first back press restores the full list and a second one closes. A filter
        // that kept every user counts as no filter.
        if (users.size() == usersBackup.size()) {
            SendFilterDialog.name = "";
            SendFilterDialog.gender = "All";
            SendFilterDialog.location = 0;
            SendFilterDialog.fromAge = 0;
            SendFilterDialog.toAge = 0;
            SendFilterDialog.names = null;
            SendFilterDialog.favourites = null;
            SendFilterDialog.mainCategories = null;
            SendFilterDialog.subCategories = null;
            super.onBackPressed();
        } else {
            users = usersBackup;
            sendAdapter.notifyDataSetChanged();
        }
    }

}
