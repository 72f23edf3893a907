/*
 * Lets the user pick entries from a list and then either invite them as group members or add them
 * as admins, depending on the "type" intent extra. Firebase.getInstance().getInviteMembers
 * receives the ListView and ProgressBar and fills the list. Checked rows are recorded in the
 * static InviteAdapter.selectedMembers map. The confirm tap reads only that map and calls
 * inviteMembers or addAdmins with no arguments, so the selection must already be in place when it
 * runs.
 */
package dorledor.apptive.jo.Groups.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Groups.Adapters.InviteAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class InviteActivity extends RootActivity {

    Button button;
    LinearLayout linearLayout;
    ProgressBar progressBar;
    ListView listView;
    String type;
    public static ImageView imageView;
    TextView textView;
    ImageView imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Firebase.context is shared static state; it is set here and again in onResume so it
        // points at this screen whenever the screen is in front.
        Firebase.context = this;

        // Get data
        type = getIntent().getStringExtra("type");

        /*Initialize components*/
        textView = (TextView) findViewById(R.id.textView);
        button = (Button) findViewById(R.id.button);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        listView = (ListView) findViewById(R.id.listView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Only "member" gets the invite wording and send icon; any other type, such as "admin",
        // gets the add wording. A missing extra leaves type null, and this call then throws.
        if (type.equals("member")) {
            textView.setText("Invite");
            button.setText("Invite");
            imageView2.setBackgroundResource(R.drawable.icon_send_white);
        } else {
            textView.setText("Add");
            button.setText("Add");
            imageView2.setBackgroundResource(R.drawable.icon_add_white);
        }

        imageView.setBackgroundResource(R.drawable.icon_select_all);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a hint and keeps the screen open; otherwise the request
                // is started and the screen closes at once, without waiting for a result.
                if (!InviteAdapter.selectedMembers.isEmpty()) {
                    if (type.equals("member")) {
                        Firebase.getInstance().inviteMembers();
                        Toast.makeText(InviteActivity.this, "Invitation request has been sent", Toast.LENGTH_SHORT).show();
                    } else {
                        Firebase.getInstance().addAdmins();
                        Toast.makeText(InviteActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    }
                    onBackPressed();
                } else {
                    Toast.makeText(InviteActivity.this, "Select at least one friend to invite", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Firebase.getInstance().getInviteMembers(type, listView, progressBar);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Firebase.context = this;
    }

}
