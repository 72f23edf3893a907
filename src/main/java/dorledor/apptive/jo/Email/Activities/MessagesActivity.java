/*
 * Shows one conversation, passed in as the "email" extra, in a list backed by MessagesAdapter. The
 * conversation and its adapter are kept in static fields so the adapter's delete action can change
 * and refresh them. The floating button opens a MessageDialog addressed to the other party and
 * sets flag while this screen lives. onDestroy resets the flag. The button hides when the list
 * scrolls down and reappears when it scrolls up.
 */
package dorledor.apptive.jo.Email.Activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import dorledor.apptive.jo.Email.Adapters.MessagesAdapter;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Profile.Dialogs.MessageDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MessagesActivity extends RootActivity {

    /**
     * Shared with MessagesAdapter, which removes deleted messages from this object's list and
     * saves it through Firebase.
     */
    public static Email email;
    TextView textView;
    ListView listView;
    FloatingActionButton floatingActionButton;
    public static MessagesAdapter messagesAdapter;
    /**
     * Set to true once the reply dialog has been opened from this screen, and reset to false when
     * the activity is destroyed.
     */
    public static boolean flag = false;
    /**
     * Starts at 0, so the first scroll that moves the top row below row 0 counts as scrolling
     * down.
     */
    int mLastFirstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Utility.Analytics(this, Utility.Screens.Messages_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        textView = findViewById(R.id.textView);
        listView = findViewById(R.id.listView);
        floatingActionButton = findViewById(R.id.floatingActionButton);

        textView.setText("Messages");

        // The extra must be present. The adapter constructor and the click handler both
        // dereference email directly.
        email = (Email) getIntent().getSerializableExtra("email");
        messagesAdapter = new MessagesAdapter(this, email);
        listView.setAdapter(messagesAdapter);
        
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = true;
                MessageDialog messageDialog = new MessageDialog();
                Bundle bundle = new Bundle();
                // The dialog is given the other party's type, id, name and image, taken from the
                // conversation rather than from the current user.
                bundle.putString("type", email.getType());
                bundle.putString("id", email.getId());
                bundle.putString("name", email.getName());
                bundle.putString("image", email.getImage());
                messageDialog.setArguments(bundle);
                messageDialog.show(getSupportFragmentManager(), "");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both checks compare the first visible row with the previous callback's value. A
                // rise (0 -> 3) hides the button, a fall (3 -> 1) shows it, and no change leaves
                // it alone.
                if( mLastFirstVisibleItem < firstVisibleItem && floatingActionButton.isShown() ) {
                    floatingActionButton.hide();
                }
                if( mLastFirstVisibleItem > firstVisibleItem && !floatingActionButton.isShown() ) {
                    floatingActionButton.show();
                }
                mLastFirstVisibleItem=firstVisibleItem;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
    }
}
