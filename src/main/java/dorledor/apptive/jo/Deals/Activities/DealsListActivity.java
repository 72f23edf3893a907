/*
 * Shows one deals category in one of two modes, chosen by whether the passed List2 has a sub-list.
 * With no sub-list it asks Firebase for the deals of mainType and subType, and its public static
 * recycler view, adapter and layouts let other code show the results. With a sub-list it shows a
 * grid of sub-categories, each opening another instance of this activity in the fetch mode. Search
 * filters Firebase.dealList by name against a snapshot taken when search opens, sort and filter
 * open separate activities, and back restores Firebase.dealListBackup before leaving.
 */
package dorledor.apptive.jo.Deals.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Explore.Adapters.ExploreGridAdapter;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.List2;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FilterActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Activities.SortActivity;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class DealsListActivity extends RootActivity {
    TextView textView;
    /**
     * These fields are public static, so each new instance overwrites them and code outside the
     * class reaches the views of the instance created most recently.
     */
    public static LinearLayout filterLayout, sortLayout, linearLayout;
    public static Button searchButton;
    public static Button sortButton, filterButton;
    EditText searchEditText;
    public static RecyclerView recyclerView;
    public static VenealAdapter venealAdapter;
    public static LinearLayoutManager linearLayoutManager;
    List2 list;
    String mainType, subType;
    public static ImageView imageView, footer;
    GridView gridView;
    public static FloatingActionButton floatingActionButton;
    ExploreGridAdapter exploreGridAdapter;
    Animation fadeIn, fadeOut;
    public static ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_list);
        Utility.setupToolbar(this, (Toolbar)findViewById(R.id.toolbar));
        // Firebase.context is shared across screens; onResume sets it again whenever this screen
        // returns to the front.
        Firebase.context = this;

        // The "list" extra is required: its name becomes the title, and its sub-list picks the
        // mode below.
        list =(List2) getIntent().getSerializableExtra("list");
        textView = (TextView)findViewById(R.id.textView);
        searchButton = (Button)findViewById(R.id.searchButton);
        sortButton = (Button)findViewById(R.id.sortButton);
        filterButton = (Button)findViewById(R.id.filterButton);
        searchEditText = (EditText)findViewById(R.id.searchEditText);
        linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        sortLayout = (LinearLayout)findViewById(R.id.sortLayout);
        filterLayout = (LinearLayout)findViewById(R.id.filterLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        gridView = (GridView)findViewById(R.id.gridView);
        floatingActionButton = (FloatingActionButton)findViewById(R.id.floatingActionButton);
        imageView = (ImageView)findViewById(R.id.imageView);
        footer = (ImageView)findViewById(R.id.footer);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        linearLayoutManager = new LinearLayoutManager(this);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // setFillAfter keeps each view at the animation's end state, so faded-out views stay
        // invisible instead of snapping back.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        textView.setText(list.getName());
        // With no sub-list this is a leaf category and its deals are fetched. When opened from the
        // grid, mainType is the parent's name and subType the tapped item; without extras,
        // mainType falls back to this list's name and subType stays null.
        if(list.getList() == null){
            recyclerView.setVisibility(View.VISIBLE);
            mainType = getIntent().getStringExtra("mainType");
            subType = getIntent().getStringExtra("subType");
            if(mainType == null){
                mainType = list.getName();
            }
            Firebase.getInstance().getDeals(mainType, subType);
        }else{
            // Grid mode hides search and the sort/filter bar, because no deal list is fetched here
            // to search, sort or filter.
            searchButton.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            exploreGridAdapter = new ExploreGridAdapter(DealsListActivity.this, list.getList(), R.color.orange_4);
            gridView.setAdapter(exploreGridAdapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new instance of this same activity, one level deeper on the
                // back stack.
                Intent intent = new Intent(DealsListActivity.this, DealsListActivity.class);
                // A "More +" item refreshes the adapter with the full sub-list instead of
                // navigating.
                if(((List)gridView.getItemAtPosition(position)).getName().equals("More +")){
                    exploreGridAdapter.updateList(list.getList());
                    exploreGridAdapter.notifyDataSetChanged();
                }else {
                    // Only a name and image are set on list2, with no sub-list. For example,
                    // tapping "Yoga" under "Gyms" opens a screen titled "Yoga" with mainType
                    // "Gyms" and subType "Yoga".
                    List2 list2 = new List2();
                    // The tapped position indexes list.getList() directly, so the grid's order
                    // must match that list.
                    list2.setName(list.getList().get(position).getName());
                    list2.setImage(list.getList().get(position).getImage());
                    intent.putExtra("list", list2);
                    intent.putExtra("mainType", list.getName());
                    intent.putExtra("subType", list.getList().get(position).getName());
                    startActivity(intent);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) shows the back-to-top button; any upward move, or dy of
                // zero, hides it.
                if (dy > 0) {
                    if (!floatingActionButton.isShown()) {
                        floatingActionButton.show();
                    }
                } else if (floatingActionButton.isShown()) {
                    floatingActionButton.hide();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // It smooth-scrolls to the first item, and the button hides at once instead of
                // waiting for a scroll event.
                recyclerView.smoothScrollToPosition(0);
                floatingActionButton.hide();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(DealsListActivity.this, Utility.Categories.Deals, Utility.Actions.Search);
                searchEditText.startAnimation(fadeIn);
                textView.startAnimation(fadeOut);
                textView.setText("");
                // The snapshot is taken only when search first opens, so a second tap while
                // searching does not replace the full list with a filtered one. It stores a
                // reference, and that list stays whole because the watcher assigns new lists to
                // dealList instead of changing the existing one.
                if (searchEditText.getVisibility() != View.VISIBLE) {
                    Firebase.dealListSearchBackup = Firebase.dealList;
                }
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard explicitly; onBackPressed hides it again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or blank query shows the empty image, not the full list, and leaves
                // dealList holding its last filtered contents.
                if(searchEditText.getText().toString().trim().isEmpty()){
                    recyclerView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    floatingActionButton.hide();
                }else{
                    // Matching is a case-insensitive substring test on each deal's name; for
                    // example, the query " Fit " becomes "fit", which matches "Body Fitness" but
                    // not "Yoga".
                    String search = searchEditText.getText().toString().trim().toLowerCase();
                    // Every filter pass rebuilds dealList from the snapshot, so deleting
                    // characters widens the results again.
                    Firebase.dealList = new ArrayList<>();
                    for(int j=0;j<Firebase.dealListSearchBackup.size();j++){
                        if(Firebase.dealListSearchBackup.get(j).getName().toLowerCase().contains(search)){
                            Firebase.dealList.add(Firebase.dealListSearchBackup.get(j));
                        }
                    }
                    if(Firebase.dealList.isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        floatingActionButton.hide();
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        // The third argument is true only when mainType is "PT Sessions"; putting
                        // the literal first means a null mainType simply yields false.
                        venealAdapter = new VenealAdapter(Firebase.dealList, "deal", "PT Sessions".equals(mainType));
                        // With a non-empty result, the adapter is rebuilt and reattached on every
                        // keystroke.
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(venealAdapter);
                        venealAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The whole sort and filter areas forward taps to their buttons, so both routes log
        // analytics and launch the same screen.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortButton.performClick();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterButton.performClick();
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(DealsListActivity.this, Utility.Categories.Deals, Utility.Actions.Sort);
                Intent intent = new Intent(DealsListActivity.this, SortActivity.class);
                // The "subType" key carries mainType, so sort and filter receive the top-level
                // category, not the subType this screen may have been opened with.
                intent.putExtra("type", "deal");
                intent.putExtra("subType", mainType);
                startActivity(intent);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(DealsListActivity.this, Utility.Categories.Deals, Utility.Actions.Filter);
                // The extras match the sort path: type "deal", with mainType under the "subType"
                // key.
                Intent intent = new Intent(DealsListActivity.this, FilterActivity.class);
                intent.putExtra("type", "deal");
                intent.putExtra("subType", mainType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes back the shared Firebase.context after another screen has set it.
        Firebase.context = this;
    }

    @Override
    public void onBackPressed() {
        // Back first undoes search, sort or filter. It acts when search is open or when dealList's
        // size differs from dealListBackup, e.g. a filter leaving 3 of 10 deals. A sort other
        // than Distance keeps the size, so with search closed it falls through to normal back.
        if(Firebase.dealList != null && (searchEditText.getVisibility() == View.VISIBLE || Firebase.dealList.size() != Firebase.dealListBackup.size())){
            //back from sort,filter and soft input
            searchEditText.startAnimation(fadeOut);
            textView.startAnimation(fadeIn);
            // Restores the title that was cleared when search opened.
            textView.setText(list.getName());
            // A copy again, so a later sort cannot drop deals from the backup.
            Firebase.dealList = new ArrayList<>(Firebase.dealListBackup);
            floatingActionButton.hide();
            searchEditText.setVisibility(View.GONE);
            // If the field held text, clearing it runs the watcher, which hides the list and bar
            // and shows the empty image; the lines that follow set those views again.
            searchEditText.setText("");
            imageView.setVisibility(View.GONE);
            // Restored deals are shown through a new adapter; an empty backup shows the empty
            // image instead.
            if (!Firebase.dealList.isEmpty() ) {
                recyclerView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                // The adapter flag follows the same "PT Sessions" switch as the search path.
                if(!mainType.equals("PT Sessions")){
                    venealAdapter = new VenealAdapter(Firebase.dealList, "deal", false);
                }else{
                    venealAdapter = new VenealAdapter(Firebase.dealList, "deal", true);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(venealAdapter);
                venealAdapter.notifyDataSetChanged();
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the root view's window token, undoing the forced show from
            // search.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
        else{
            // Otherwise back behaves as normal and leaves this screen.
            super.onBackPressed();
        }
    }
}
