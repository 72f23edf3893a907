/*
 * Lets an admin rank the rows of one list and saves the items in that order to Firebase. The
 * SortAdapter built here holds each row's rank in the static SortAdapter.numbers. It sizes that
 * array from the same static AdminFragment list that the update handler reads. So the handler
 * depends on that list being the same length and order as when the adapter was built. On update,
 * every row must have a rank. Each item is then put in an array at index rank minus one, and the
 * array is written as a list to the node that matches the type.
 */
package dorledor.apptive.jo.Admin.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import dorledor.apptive.jo.Admin.Adapters.SortAdapter;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.Objects.Explore;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Admin screen for reordering one list. Each row is tapped to give it a rank, then the list is
 * written back under "Screens" in that order (sponsors under "Sponsors/Main Menu", where the drawer
 * reads them). The "type" extra picks the list.
 */
public class AdminSortActivity extends RootActivity {

    Button button;
    DatabaseReference databaseReference;
    ListView listView;
    TextView textView;
    /**
     * Only "explore", "favourites" and "deals" are matched here and in SortAdapter; any other
     * value takes the sponsors branch. A null type throws in SortAdapter's constructor.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_sort_dialog);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        type = getIntent().getStringExtra("type");

        this.textView = findViewById(R.id.title);
        this.listView = findViewById(R.id.list_view);
        this.button = findViewById(R.id.update);

        this.textView.setText(getIntent().getStringExtra("title"));

        // The adapter constructor replaces SortAdapter.numbers with a zero-filled array, so each
        // opening of this screen starts with no row ranked.
        listView.setAdapter(new SortAdapter(this, type));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A rank of 0 means the row is still unranked. Without this check an array slot
                // would stay null, or index -1 would throw.
                boolean condition = false;
                int i;
                for (i = 0; i < SortAdapter.numbers.length; i++) {
                    if (SortAdapter.numbers[i] == 0) {

                        Toast.makeText(AdminSortActivity.this, "Please sort the list before updating", Toast.LENGTH_SHORT).show();
                        condition = true;
                        break;

                    }
                }
                if (!condition) {

                    if (type.equals("explore")) {

                        Explore[] exploreArray = new Explore[AdminFragment.exploreArrayList.size()];

                        for (i = 0; i < SortAdapter.numbers.length; i++) {

                            // Ranks are 1-based, so rank r goes to slot r - 1. For example, ranks
                            // {2, 3, 1} put item 0 in slot 1, item 1 in slot 2 and item 2 in slot
                            // 0. The saved order is then item 2, item 0, item 1. SortAdapter keeps
                            // the ranks a gap-free 1..n, so each slot is filled exactly once.
                            int j = SortAdapter.numbers[i] - 1;
                            exploreArray[j] = AdminFragment.exploreArrayList.get(i);

                        }

                        ArrayList<Explore> exploreArrayList = new ArrayList<Explore>(Arrays.asList(exploreArray));
                        // setValue replaces the whole Explore node with the new list rather than
                        // merging into it.
                        databaseReference.child("Screens").child("Explore").setValue(exploreArrayList);

                    } else if (type.equals("favourites")) {

                        final Favourite[] favouriteArray = new Favourite[AdminFragment.favouritesArrayList.size()];

                        for (i = 0; i < SortAdapter.numbers.length; i++) {

                            int j = SortAdapter.numbers[i] - 1;
                            favouriteArray[j] = AdminFragment.favouritesArrayList.get(i);
                        }

                        final ArrayList<Favourite> favouriteArrayList = new ArrayList<Favourite>(Arrays.asList(favouriteArray));
                        databaseReference.child("Screens").child("Favourites").setValue(favouriteArrayList);

                        // After the favourites are saved, each profilesFeeds entry is rewritten
                        // under "Profiles Feeds" at its own key. This step does not use the ranks
                        // just chosen.
                        for (i = 0; i < AdminFragment.profilesFeeds.size(); i++) {

                            String tmp = AdminFragment.profilesFeeds.get(i).getValue();
                            // The stored value is a ", "-separated string. For example, "a, b"
                            // becomes the list ["a", "b"]. A value with no ", " becomes a
                            // one-element list.
                            String[] arr = tmp.split(", ");
                            ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(arr));
                            databaseReference.child("Screens").child("Profiles Feeds").child(AdminFragment.profilesFeeds.get(i).getKey()).setValue(arrayList);

                        }

                    } else if (type.equals("deals")) {

                        List[] listArray = new List[AdminFragment.dealsArrayList.size()];

                        for (i = 0; i < SortAdapter.numbers.length; i++) {

                            int j = SortAdapter.numbers[i] - 1;
                            listArray[j] = AdminFragment.dealsArrayList.get(i);

                        }

                        ArrayList<List> listArrayList = new ArrayList<List>(Arrays.asList(listArray));
                        databaseReference.child("Screens").child("Deals").setValue(listArrayList);

                    } else {

                        Sponsor[] sponsorArray = new Sponsor[AdminFragment.sponsorsArrayList.size()];

                        for (i = 0; i < SortAdapter.numbers.length; i++) {

                            int j = SortAdapter.numbers[i] - 1;
                            sponsorArray[j] = AdminFragment.sponsorsArrayList.get(i);

                        }

                        ArrayList<Sponsor> sponsorArrayList = new ArrayList<Sponsor>(Arrays.asList(sponsorArray));
                        databaseReference.child("Sponsors").child("Main Menu").setValue(sponsorArrayList);

                    }

                    // The toast appears as soon as the setValue calls are issued. Their returned
                    // tasks are not awaited.
                    Toast.makeText(AdminSortActivity.this, "Done", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

}
