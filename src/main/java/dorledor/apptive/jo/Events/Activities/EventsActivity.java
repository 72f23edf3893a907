/*
 * Shows the sport events screen: a plain list by default, and a two-column grid of results while
 * the user types a search query. Search runs locally: opening the search bar snapshots
 * Firebase.eventList, each keystroke rebuilds eventList from that snapshot by name, and back
 * restores it from Firebase.eventListBackup. Views, layout managers and the adapter sit in public
 * static fields, and Firebase.context is pointed at this activity on create and on resume. Sort
 * and filter open separate activities tagged with type "event", and a one-time intro panel stays
 * on screen until dismissed.
 */
package dorledor.apptive.jo.Events.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FilterActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class EventsActivity extends RootActivity {

    /**
     * Public static, so these views and the adapter are reachable from other classes without an
     * instance; each onCreate overwrites them with the newest screen's views.
     */
    public static Button sortButton;
    public static Button filterButton;
    public static LinearLayout sortLayout;
    public static LinearLayout filterLayout;
    public static ListView listView;
    TextView textView;
    public static LinearLayout linearLayout;
    public static EditText searchEditText;
    Button searchButton;
    LinearLayout introLayout;
    Button gotIt;
    public static ProgressBar progressBar;
    public static RecyclerView recyclerView;
    public static LinearLayoutManager linearLayoutManager;
    public static GridLayoutManager gridLayoutManager;
    public static VenealAdapter venealAdapter;
    public static ImageView imageView;
    public static FloatingActionButton floatingActionButton;
    ArrayList<Veneal> test;

    Animation fadeIn;
    Animation fadeOut;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        // Set before the Firebase loading calls at the end of onCreate, and again in onResume, so
        // the shared context field refers to this screen while it is in front.
        Firebase.context = this;

        textView = findViewById(R.id.textView);
        linearLayout = findViewById(R.id.linearLayout);
        sortLayout = findViewById(R.id.sortLayout);
        filterLayout = findViewById(R.id.filterLayout);
        sortButton = findViewById(R.id.sortButton);
        filterButton = findViewById(R.id.filterButton);
        listView = findViewById(R.id.listView);

        textView.setText("Sport Events");
        searchEditText = findViewById(R.id.searchEditText);
        searchButton = findViewById(R.id.searchButton);
        introLayout = findViewById(R.id.introLayout);
        gotIt = findViewById(R.id.gotIt);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        floatingActionButton = findViewById(R.id.floatingActionButton);
        imageView = findViewById(R.id.imageView);

        // Two columns, used only for search results; the scroll listener reads its first visible
        // position to toggle the scroll-to-top button.
        gridLayoutManager = new GridLayoutManager(EventsActivity.this, 2);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Keeps each view at the animation's end state, faded in or out, once the animation
        // finishes instead of snapping back.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);


        // The intro panel appears only until the user taps gotIt, which stores the "events" flag
        // so later launches skip it.
        if (!new SharedPreferences(EventsActivity.this).getIntro("events")) {
            // Waits one second (1000 ms) before fading the panel in.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    introLayout.startAnimation(fadeIn);
                    introLayout.setVisibility(View.VISIBLE);
                }
            }, 1000);

            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        new SharedPreferences(EventsActivity.this).setIntro("events");
                        introLayout.startAnimation(fadeOut);
                        introLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a search analytics event, then cross-fades from the title to the search
                // field; the title text is cleared so only the field shows.
                Utility.Analytics(EventsActivity.this, Utility.Categories.Events, Utility.Actions.Search);
                searchEditText.startAnimation(fadeIn);
                textView.startAnimation(fadeOut);
                textView.setText("");
                // When the search bar opens, this takes a snapshot of the list as the search source.
                // Each keystroke filters this snapshot rather than the already-narrowed eventList, so
                // deleting characters widens the results again.
                if (searchEditText.getVisibility() != View.VISIBLE) {
                    Firebase.eventListSearchBackup = Firebase.eventList;
                }
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Forces the keyboard open for the focused field; onBackPressed hides it again.
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or whitespace-only query switches back to the plain list view and hides
                // the grid, the no-results image, the bar in linearLayout and the scroll button.
                if (searchEditText.getText().toString().trim().isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    floatingActionButton.hide();
                } else {
                    // Matching is a case-insensitive substring test on the name: the query "Run"
                    // becomes "run" and matches a name like "Night Running" but not "Marathon".
                    String search = searchEditText.getText().toString().trim().toLowerCase();
                    // A fresh list is built on each keystroke, so results never pile up across
                    // keystrokes.
                    Firebase.eventList = new ArrayList<>();

                    for (int i = 0; i < Firebase.eventListSearchBackup.size(); i++) {
                        if (Firebase.eventListSearchBackup.get(i).getName().toLowerCase().contains(search)) {
                            Firebase.eventList.add(Firebase.eventListSearchBackup.get(i));
                        }
                    }

                    // No match: imageView is the only one of the four views left visible.
                    if (Firebase.eventList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        floatingActionButton.hide();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        // A new adapter over the new eventList is built on each keystroke and
                        // placed in the two-column grid.
                        venealAdapter = new VenealAdapter(Firebase.eventList, "event", true);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(venealAdapter);
                        venealAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button is hidden while the first item is at least partly visible, when
                // findFirstVisibleItemPosition() returns 0, and shown once the grid is scrolled
                // past it.
                if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    floatingActionButton.hide();
                } else
                    floatingActionButton.show();

            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // A tap anywhere on the row is forwarded to the button, so analytics and the intent are
        // handled in one place.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortButton.performClick();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterButton.performClick();
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(EventsActivity.this, Utility.Categories.Events, Utility.Actions.Sort);
                Intent intent = new Intent(EventsActivity.this, SortActivity.class);
                // Tags the request with type "event", the same tag the search adapter is built
                // with.
                intent.putExtra("type", "event");
                startActivity(intent);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(EventsActivity.this, Utility.Categories.Events, Utility.Actions.Filter);
                Intent intent = new Intent(EventsActivity.this, FilterActivity.class);
                intent.putExtra("type", "event");
                startActivity(intent);
            }
        });

        // Data loading starts only after every view and listener above is in place.
        Firebase.getInstance().getEventsScreen();
        Firebase.getInstance().getEventsForSearch();
    }

    @Override
    public void onBackPressed() {
        // Back first undoes search. If the field is open, or the list size differs from the backup
        // because a search narrowed it, or the list view is hidden, the screen is reset and the
        // activity stays open. For example, a search that cut 10 events to 3 takes one back press
        // to reset and a second to leave.
        if (searchEditText.getVisibility() == View.VISIBLE || Firebase.eventList.size() != Firebase.eventListBackup.size() || listView.getVisibility() == View.GONE) {
            searchEditText.startAnimation(fadeOut);
            textView.startAnimation(fadeIn);
            textView.setText("Sport Events");
            // Restores the full list by pointing eventList at the backup list.
            Firebase.eventList = Firebase.eventListBackup;
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            floatingActionButton.hide();
            searchEditText.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged with an empty query, which applies the
            // plain-list visibility settings again.
            searchEditText.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window's root view token, whichever view has focus.
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the shared Firebase context on return, for example from SortActivity or
        // FilterActivity.
        Firebase.context = this;
    }
}
