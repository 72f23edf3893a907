package dorledor.apptive.jo.Utilities.Data;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreHolderActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreMainActivity;
import dorledor.apptive.jo.Explore.Activities.NearMeActivity;
import dorledor.apptive.jo.Explore.Adapters.ExploreAdapter;
import dorledor.apptive.jo.Explore.Adapters.SearchExploreAdapterMain;
import dorledor.apptive.jo.Explore.Fragments.ExploreFragment;
import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.Objects.Page;
import dorledor.apptive.jo.Objects.Snippet;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Loads explore entries from the database and publishes them through static fields. Each load
 * replaces those lists, so only the latest load's results are visible. context must be set before
 * any method runs, because layout managers, Glide loads and click intents all use it.
 */
public class Firebase {
    public static HashMap<String, ArrayList<Snippet>> categories;
    public static Context context;
    public static ExploreAdapter exploreAdapter;
    public static GridLayoutManager gridLayoutManager;
    public static ArrayList<Snippet> list;
    public static ArrayList<Snippet> listBackup;
    public static SharedPreferences sharedPreferences;
    public static ArrayList<Snippet> snippetsResults;
    public static ArrayList<Snippet> snippetsResultsBackup;
    String child;
    int counter1 = 0;
    ArrayList<String> ids;
    String placeOrTrainer;
    ChildEventListener placesChildEventListener;
    ValueEventListener placesValueEventListener;
    String searchChild;
    int size = 0;
    ArrayList<String> subTypes;
    ChildEventListener trainersChildEventListener;
    ValueEventListener trainersValueEventListener;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    public void getPlacesOld(final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar, final String mainType, String subType) {
        snippetsResults = new ArrayList<>();
        snippetsResultsBackup = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        // A null subType, or one equal to mainType, queries the whole mainType node instead of one
        // sub branch.
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType);
        }
        placesChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Snippet snippet = dataSnapshot.getValue(Snippet.class);
                snippetsResults.add(snippet);
                snippetsResultsBackup.add(snippet);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Once the initial data has arrived, stop listening for further updates
        placesValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The database fires the value event only after the child events for the initial
                // data. By this point every onChildAdded has run and both lists are complete.
                // Removing both listeners makes this a one-time read, so later edits are not
                // appended.
                databaseQuery.removeEventListener(placesChildEventListener);
                databaseQuery.removeEventListener(placesValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The child listener is registered before the value listener on the same query. That order
        // is what the removal above relies on.
        databaseQuery.addChildEventListener(placesChildEventListener);
        databaseQuery.addValueEventListener(placesValueEventListener);
        gridLayoutManager = new GridLayoutManager(context, 2);
        databaseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty node shows the no-data image and also stops the spinner, since
                // populateViewHolder will never run.
                if (!dataSnapshot.hasChildren()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // This adapter listens on the same query by itself. It keeps updating after the two
        // listeners above are removed, while snippetsResults only holds the first load.
        FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder> adapter = new FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder>(Snippet.class, R.layout.item_explore_anas, Holders.ExploreHolder.class, databaseQuery) {
            @Override
            protected void populateViewHolder(Holders.ExploreHolder viewHolder, final Snippet model, int position) {
                // Glide.with throws for an activity that is already destroyed. In that case the
                // load is retried with the fragment's context.
                try {
                    Glide
                            .with(Firebase.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                } catch (Exception e) {
                    Glide
                            .with(ExploreFragment.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                }
                viewHolder.name.setText(model.getName());
                viewHolder.location.setText(model.getLocation().getName());
                if (!mainType.equals("Sport Federations")) {
                    viewHolder.ratingBar.setRating(model.getRating());
                } else {
                    viewHolder.ratingBar.setVisibility(View.GONE);
                }
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Firebase.context, ExploreActivity.class);
                        i.putExtra("id", model.getId());
                        i.putExtra("type", "place");
                        Firebase.context.startActivity(i);
                    }
                });
                // The spinner is hidden when the first row is bound. For an empty node no row is
                // ever bound, so the single-value check above hides it instead.
                progressBar.setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void getPlaces(final RecyclerView recyclerView, final ProgressBar progressBar, String mainType, String subType) {
        list = new ArrayList<>();
        listBackup = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(context, 2);
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Places IDs")
                    .child(mainType);
        }
        placesChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // Keep only entries belonging to the currently selected city
                if ((sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA")) ||
                        (sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA")) ||
                        (sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO"))) {
                    list.add(snippet);
                    listBackup.add(snippet);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        placesValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This runs after all initial child events, so list and listBackup are complete
                // before the adapter is built.
                databaseQuery.removeEventListener(placesChildEventListener);
                databaseQuery.removeEventListener(placesValueEventListener);
                progressBar.setVisibility(View.GONE);
                exploreAdapter = new ExploreAdapter();
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                ExploreAdapter.sort("A - Z");
                exploreAdapter.notifyDataSetChanged();
                // The comparison lower-cases both names, so case does not affect order. For
                // example, "apple" sorts before "Banana", whereas a plain compareTo would put
                // "Banana" first because 'B' < 'a'. Both names must be non-null.
                Collections.sort(listBackup, new Comparator<Snippet>() {
                    @Override
                    public int compare(Snippet signF1, Snippet signF2) {
                        return signF1.getName().toLowerCase().compareTo(signF2.getName().toLowerCase());
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        databaseQuery.addChildEventListener(placesChildEventListener);
        databaseQuery.addValueEventListener(placesValueEventListener);
    }

    /**
     * This always queries mainType/subType. Unlike the other loaders, it has no branch that reads
     * the whole mainType node.
     */
    public void getTrainersOld(final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar, final String mainType, String subType) {
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery = this.databaseReference
                .child("Trainers IDs")
                .child(mainType)
                .child(subType);
        gridLayoutManager = new GridLayoutManager(context, 2);
        databaseQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChildren()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder> adapter = new FirebaseRecyclerAdapter<Snippet, Holders.ExploreHolder>(Snippet.class, R.layout.item_explore_anas, Holders.ExploreHolder.class, databaseQuery) {
            @Override
            protected void populateViewHolder(Holders.ExploreHolder viewHolder, final Snippet model, int position) {
                // The image context is chosen by the simple class name of Firebase.context.
                // Renaming that activity class changes which branch runs.
                if (!Firebase.context.getClass().getSimpleName().equals("TrainerActivity")) {
                    Glide
                            .with(Firebase.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                } else {
                    Glide
                            .with(ExploreFragment.context)
                            .load(model.getLogo())
                            .dontAnimate()
                            .placeholder(R.drawable.placeholder_image)
                            .into(viewHolder.imageView);
                }
                viewHolder.name.setText(model.getName());
                viewHolder.location.setText(model.getLocation().getName());
                viewHolder.ratingBar.setRating(model.getRating());
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Firebase.context, ExploreActivity.class);
                        i.putExtra("id", model.getId());
                        i.putExtra("type", "trainer");
                        Firebase.context.startActivity(i);
                    }
                });
                progressBar.setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unlike getPlaces, trainers are not filtered by city. Every child under the node is added.
     */
    public void getTrainers(final RecyclerView recyclerView, final ProgressBar progressBar, String mainType, String subType) {
        list = new ArrayList<>();
        listBackup = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(context, 2);
        progressBar.setVisibility(View.VISIBLE);
        Query databaseQuery;
        if (subType != null && !mainType.equals(subType)) {
            databaseQuery = this.databaseReference
                    .child("Trainers IDs")
                    .child(mainType)
                    .child(subType);
        } else {
            databaseQuery = this.databaseReference
                    .child("Trainers IDs")
                    .child(mainType);
        }
        trainersChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                list.add(snippet);
                listBackup.add(snippet);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        trainersValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                databaseQuery.removeEventListener(trainersChildEventListener);
                databaseQuery.removeEventListener(trainersValueEventListener);
                progressBar.setVisibility(View.GONE);
                exploreAdapter = new ExploreAdapter();
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                ExploreAdapter.sort("A - Z");
                exploreAdapter.notifyDataSetChanged();
                Collections.sort(listBackup, new Comparator<Snippet>() {
                    @Override
                    public int compare(Snippet signF1, Snippet signF2) {
                        return signF1.getName().toLowerCase().compareTo(signF2.getName().toLowerCase());
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        databaseQuery.addChildEventListener(trainersChildEventListener);
        databaseQuery.addValueEventListener(trainersValueEventListener);
    }

    public void getNearMe(final GoogleMap googleMap, final View markerView, final ImageView imageView, final double latitude, final double longitude) {
        NearMeActivity.locations = new HashMap<>();
        this.databaseReference.child("Search").child("Explore").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                final Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // A coordinate of exactly 0.0 counts as missing, so those entries are skipped.
                // Because && binds tighter than ||, the three city alternatives form one group
                // that must match together with the type and coordinate checks.
                if (snippet.getType().equals(NearMeActivity.type) && snippet.getLocation().getLongitude() != 0.0 && snippet.getLocation().getLatitude() != 0.0 &&
                        (sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA") ||
                                sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA") ||
                                sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO"))) {
                    final LatLng latLng = new LatLng(snippet.getLocation().getLatitude(), snippet.getLocation().getLongitude());
                    android.location.Location start = new android.location.Location("1");
                    start.setLatitude(latitude);
                    start.setLongitude(longitude);
                    android.location.Location end = new android.location.Location("2");
                    end.setLatitude(snippet.getLocation().getLatitude());
                    end.setLongitude(snippet.getLocation().getLongitude());
                    // Distance in kilometres; stays 0 when no radius is set
                    float distance = 0.0f;
                    if (NearMeActivity.km != 0) {
                        // distanceTo returns metres, and dividing by 1000 gives kilometres. For
                        // example, with km = 5, an entry 3200 m away gives 3.2, which is within
                        // range.
                        distance = start.distanceTo(end) / 1000;
                    }
                    // When km is 0, distance stays 0 and 0 <= 0 holds, so every matching entry is
                    // shown.
                    if (distance <= NearMeActivity.km) {
                        // Keyed by name: two entries with the same name keep only the id of the
                        // later one.
                        NearMeActivity.locations.put(snippet.getName(), snippet.getId());
                        // The marker is added only after the logo bitmap loads. An entry whose
                        // logo never arrives stays in locations but gets no marker.
                        Glide
                                .with(Firebase.context)
                                .load(snippet.getLogo())
                                .asBitmap()
                                .fitCenter()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                        googleMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(snippet.getName())
                                                .icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(markerView, imageView, bitmap))));
                                    }
                                });
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * The query must already be lower case, because only the entry name is lower-cased before
     * contains.
     */
    public void searchExploreMain(String query, final GridView gridView, final RecyclerView recyclerView, final ImageView noDataImageView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        snippetsResults = new ArrayList<>();
        this.databaseReference.child("Search").child("Explore").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Snippet snippet = dataSnapshot.getValue(Snippet.class);
                // Only entries whose name contains the query are considered. They are then kept by
                // the same id-based city rule as in getPlaces.
                if (snippet.getName().toLowerCase().contains(query)) {
                    if (sharedPreferences.getCity().equals("amman") && !snippet.getId().contains("0-FABOGO") && !snippet.getId().contains("0-QATPEDIA")) {
                        snippetsResults.add(snippet);
                    } else if (sharedPreferences.getCity().equals("doha") && snippet.getId().contains("0-QATPEDIA")) {
                        snippetsResults.add(snippet);
                    } else if (sharedPreferences.getCity().equals("dubai") && snippet.getId().contains("0-FABOGO")) {
                        snippetsResults.add(snippet);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        this.databaseReference.child("Search").child("Explore").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Child events for the initial data arrive before this value event, so
                // snippetsResults is complete when it is checked here.
                progressBar.setVisibility(View.GONE);
                // With no matches, both the grid and the list are hidden and only the no-data
                // image is shown.
                if (snippetsResults.isEmpty()) {
                    noDataImageView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                noDataImageView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                SearchExploreAdapterMain exploreAdapter = new SearchExploreAdapterMain("A - Z");
                // The shared layout manager from ExploreMainActivity is reused here rather than
                // creating a new one.
                recyclerView.setLayoutManager(ExploreMainActivity.gridLayoutManager);
                recyclerView.setAdapter(exploreAdapter);
                exploreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * This resolves mainType and the database branch, then checks every sub type of the page
     * before handing the non-empty ones to searchExploreDetails2.
     */
    public void searchExploreDetails1(final String query, String mainType, final Page page) {
        this.counter1 = 0;
        ExploreHolderActivity.progressBar.setVisibility(View.VISIBLE);
        this.subTypes = new ArrayList<>();
        this.ids = new ArrayList<>();
        categories = new HashMap<>();
        snippetsResults = new ArrayList<>();
        snippetsResultsBackup = new ArrayList<>();
        this.placeOrTrainer = "place";
        // For a "Trainers" main type, the category is taken from the page name. For example,
        // "Football Trainers" becomes "Football".
        if (mainType.equals("Trainers")) {
            this.placeOrTrainer = "trainer";
            mainType = page.getName().replace("Trainers", "").replace("Instructors", "").trim();
        } else if (page.getName().equals("Trainers") || page.getName().equals("Instructors")) {
            this.placeOrTrainer = "trainer";
        }
        // A page without a list gets a single entry named after the page, so the loop below still
        // queries one sub type.
        if (page.getList() == null) {
            ArrayList<List> arrayList = new ArrayList<>();
            arrayList.add(new List(page.getName()));
            page.setList(arrayList);
        } else if (this.placeOrTrainer.equals("place") && !page.getName().equals("Providers") && !page.getName().equals("Trainers") && !page.getName().equals("Instructors")) {
            mainType = page.getName();
        }
        if (this.placeOrTrainer.equals("place")) {
            this.searchChild = "Places IDs";
        } else {
            this.searchChild = "Trainers IDs";
        }
        final String finalMainType = mainType;
        // Count the sub types that have entries; continue once every sub type has answered
        for (int i = 0; i < page.getList().size(); i++) {
            final String subType = page.getList().get(i).getName();
            this.databaseReference.child(this.searchChild).child(finalMainType).child(subType).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Firebase firebase = Firebase.this;
                    // Empty sub types are counted too, so the total can reach the list size. A
                    // cancelled read is not counted, and then searchExploreDetails2 never runs.
                    firebase.counter1++;
                    if (dataSnapshot.hasChildren()) {
                        Firebase.this.subTypes.add(subType);
                        // size is overwritten by each non-empty answer, so it ends up holding the
                        // child count of whichever sub type answered last.
                        Firebase.this.size = (int) dataSnapshot.getChildrenCount();
                    }
                    // Answers may arrive in any order, so subTypes follows arrival order rather
                    // than list order.
                    if (Firebase.this.counter1 == page.getList().size()) {
                        Firebase.this.searchExploreDetails2(query, finalMainType, Firebase.this.subTypes);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
