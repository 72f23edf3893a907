/*
 * Lists members in one of two modes chosen by the "type" extra. In the normal mode, the "members"
 * map and the type go to Firebase.getMembers, which fills the list view. In "Find Friends" mode,
 * Firebase.getAllUsers loads every user, and a search field filters the shared Firebase.allMembers
 * list by name as the user types. Firebase.context is pointed at this screen in onCreate and again
 * in onResume. A back press first clears a non-empty search and only leaves the screen when the
 * search is empty.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.MembersAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class MembersActivity extends RootActivity {
    String type;
    ListView listView;
    Button button, searchButton;
    TextView textView;
    EditText searchEditText;
    LinearLayout linearLayout;
    String search = "";
    ImageView imageView;
    ArrayList<Member> searchResult;
    /**
     * Read from the "findFriends" extra, false when absent; it is one of the two conditions for
     * showing the find-friends row.
     */
    boolean findFriends;
    HashMap<String, String> members;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        ProfileActivity.resumeActivities = false;
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;
        // The map is only used in the normal branch below. Intents started from the button carry
        // no "members" extra, so there it is null but unused.
        members = (HashMap<String, String>) getIntent().getSerializableExtra("members");
        type = getIntent().getStringExtra("type");
        findFriends = getIntent().getBooleanExtra("findFriends", false);
        textView = findViewById(R.id.textView);
        listView = findViewById(R.id.listView);
        linearLayout = findViewById(R.id.linearLayout);
        searchEditText = findViewById(R.id.searchEditText);
        button = findViewById(R.id.button);
        searchButton = findViewById(R.id.searchButton);
        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);

        // The row shows only when findFriends is true and this is not already the Find Friends
        // screen, so that screen can't open another copy of itself.
        if (findFriends) {
            if (!type.equals("Find Friends")) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row acts like tapping its button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.performClick();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen gets only the "type" extra, so its findFriends is false and its
                // members map is null.
                Intent intent = new Intent(MembersActivity.this, MembersActivity.class);
                intent.putExtra("type", "Find Friends");
                startActivity(intent);
            }
        });

        if (!type.equals("Find Friends")) {
            searchButton.setVisibility(View.GONE);
            // Upper-cases the first character, e.g. "followers" becomes "Followers"; this needs
            // type to be at least one character long.
            textView.setText(type.substring(0, 1).toUpperCase() + type.substring(1, type.length()));
            Firebase.getInstance().getMembers(members, type, listView, progressBar);

        } else {
            textView.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.setHint("search for a friend");
            Firebase.getInstance().getAllUsers(listView, progressBar);

            // After three seconds the soft keyboard is hidden through the decor view's window
            // token, so it does not stay up over the loaded list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }, 3000);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text once it has
                // changed.
                search = searchEditText.getText().toString();
                // An empty search shows the whole of Firebase.allMembers again.
                if (search.isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    listView.setAdapter(new MembersAdapter(MembersActivity.this, Firebase.allMembers, ""));
                } else {
                    searchResult = new ArrayList<>();
                    for (Member member : Firebase.allMembers) {
                        // Case-insensitive substring match: the search "an" matches both "Dana"
                        // and "ANNA".
                        if (member.getName().toLowerCase().contains(search.toLowerCase())) {
                            searchResult.add(member);
                        }
                    }

                    if (!searchResult.isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        listView.setAdapter(new MembersAdapter(MembersActivity.this, searchResult, ""));
                    } else {
                        // With no match, the list is hidden and imageView takes its place.
                        listView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }

    @Override
    public void onBackPressed() {
        // Text made only of spaces counts as empty, so back leaves the screen even though those
        // spaces may still be filtering the list.
        if (searchEditText.getText().toString().trim().isEmpty()) {
            super.onBackPressed();
        } else {
            // Clearing the field also fires onTextChanged with an empty search, which resets the
            // list the same way as the lines below.
            searchEditText.setText("");
            listView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            listView.setAdapter(new MembersAdapter(MembersActivity.this, Firebase.allMembers, ""));
        }
    }
}
