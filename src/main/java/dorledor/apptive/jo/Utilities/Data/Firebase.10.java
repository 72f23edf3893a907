package dorledor.apptive.jo.Utilities.Data;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Deals.Adapters.DealsAdapter2;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ProviderVeneals;
import dorledor.apptive.jo.Objects.List2;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.PlaceRating;
import dorledor.apptive.jo.Objects.Rating;
import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.Objects.Type;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static fields here are shared with the activities that call these methods. Most methods write
 * straight into those activities' static views and fields instead of returning results.
 */
public class Firebase {

    /**
     * This is used for Glide, layout managers and starting activities, so it must be set before
     * any method here runs.
     */
    public static Context context;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    public static ArrayList<Veneal> dealList;
    ArrayList<String> venealsIDsList;
    ArrayList<Veneal> venealsList;
    public static ArrayList<Veneal> dealListBackup;
    int size = 0;
    public static User user;
    ChildEventListener dealsChild;
    int dealsSize, dealsCounter;
    String child;
    Veneal searchVeneal;

    /*
        SHOW VENEALS FROM PROVIDERS
     */

    public void getProviderVeneals(String type) {
        ProviderVeneals.progressBar.setVisibility(View.VISIBLE);
        venealsList = new ArrayList<>();
        venealsIDsList = new ArrayList<>();
        String child;
        // "deals" reads from the Deals node and every other value reads from Search/Events. The
        // ids come from whichever place or trainer is open in ExploreActivity.
        if (type.equals("deals")) {
            child = "Deals";
            if (ExploreActivity.type.equals("place")) {
                venealsIDsList = ExploreActivity.place.getDeals();
            } else {
                venealsIDsList = ExploreActivity.trainer.getDeals();
            }
        } else {
            child = "Search/Events";
            if (ExploreActivity.type.equals("place")) {
                venealsIDsList = ExploreActivity.place.getEvents();
            } else {
                venealsIDsList = ExploreActivity.trainer.getEvents();
            }
        }

        // One single-value read is made per id. An empty id list starts no reads.
        for (String str : venealsIDsList) {
            getProviderVeneals2(child, str);
        }
    }

    public void getProviderVeneals2(String finalChild, String id) {
        databaseReference.child(finalChild).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                venealsList.add(dataSnapshot.getValue(Veneal.class));
                // Reads finish in any order, so the list is shown only once one result has arrived
                // per requested id. The rows follow arrival order, not the order of the ids.
                if (venealsList.size() == venealsIDsList.size()) {
                    ProviderVeneals.progressBar.setVisibility(View.GONE);
                    VenealAdapter venealAdapter;
                    if (finalChild.equals("Deals")) {
                        venealAdapter = new VenealAdapter(venealsList, "deal", true);
                    } else {
                        venealAdapter = new VenealAdapter(venealsList, "event", true);
                    }
                    ProviderVeneals.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    ProviderVeneals.recyclerView.setAdapter(venealAdapter);
                    venealAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
        ADD PLACE OR TRAINER RATING
     */

    public void addPlaceRating(ArrayList<PlaceRating> list) {
        databaseReference.child("Places").child(ExploreActivity.place.getId()).child("placeRatings").setValue(list);
        float f = 0;
        for (PlaceRating placeRating : list) {
            f = f + placeRating.getPrice();
        }
        // An empty list gives 0/0 = NaN, which is stored as 0. For prices 10, 20 and 30, f is 60 /
        // 3 = 20.
        f = f / list.size();
        if (Float.isNaN(f)) {
            f = 0;
        }

        // The same average goes to Search/Explore and to the Places IDs entry under each main type
        // and sub type pair of this place.
        databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("price").setValue(f);
        for (Type type : ExploreActivity.place.getTypes()) {
            for (String value : type.getSubTypes()) {
                databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("price").setValue(f);
            }
        }
    }

    public void addTrainerRating(ArrayList<TrainerRating> list) {
        databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("trainerRatings").setValue(list);
        float f = 0;
        for (TrainerRating trainerRating : list) {
            f = f + trainerRating.getPrice();
        }
        f = f / list.size();
        if (Float.isNaN(f)) {
            f = 0;
        }

        databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("price").setValue(f);
        for (Type type : ExploreActivity.trainer.getTypes()) {
            for (String value : type.getSubTypes()) {
                databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("price").setValue(f);
            }
        }
    }

    /*
        ADD EDIT PLACE OR TRAINER REVIEW
     */

    public void addEditReview(boolean add, Review review) {
        // Reviews are keyed by the current user's id, so each user holds at most one review per
        // place or trainer. Passing false removes that review.
        if (ExploreActivity.type.equals("place")) {
            if (add) {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("reviews").child(user.getId()).setValue(review);
            } else {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("reviews").child(user.getId()).removeValue();
            }

            // This read is issued after the write or remove above. The Firebase client applies
            // local writes first, so the snapshot already reflects this user's change.
            databaseReference.child("Places").child(ExploreActivity.place.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    float f = 0;
                    // A node with no reviews comes back as null. It is replaced by an empty map so
                    // the size() calls below give 0, and f stays 0 instead of 0/0. For ratings 4,
                    // 5 and 3, f is 12 / 3 = 4.
                    if (ExploreActivity.place.getReviews() == null) {
                        ExploreActivity.place.setReviews(new HashMap<>());
                    } else {
                        for (Review review : ExploreActivity.place.getReviews().values()) {
                            f = f + review.getRating();
                        }
                        f = f / ExploreActivity.place.getReviews().size();
                    }

                    // The average is written to the place node, to its Search/Explore entry and to
                    // every main type and sub type index entry. These copies must be kept in step.
                    databaseReference.child("Places").child(ExploreActivity.place.getId()).child("rating").setValue(f);
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("reviews").setValue(ExploreActivity.place.getReviews().size());
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("rating").setValue(f);

                    for (Type type : ExploreActivity.place.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("reviews").setValue(ExploreActivity.place.getReviews().size());
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("rating").setValue(f);
                        }
                    }

                    getPlace(ExploreActivity.place.getId(), "explore", "Reviews");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            if (add) {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("reviews").child(user.getId()).setValue(review);
            } else {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("reviews").child(user.getId()).removeValue();
            }

            databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    float f = 0;
                    if (ExploreActivity.trainer.getReviews() == null) {
                        ExploreActivity.trainer.setReviews(new HashMap<String, Review>());
                    } else {
                        for (Review review : ExploreActivity.trainer.getReviews().values()) {
                            f = f + review.getRating();
                        }
                        f = f / ExploreActivity.trainer.getReviews().size();
                    }

                    databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("rating").setValue(f);
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("reviews").setValue(ExploreActivity.trainer.getReviews().size());
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("rating").setValue(f);

                    for (Type type : ExploreActivity.trainer.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("reviews").setValue(ExploreActivity.trainer.getReviews().size());
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("rating").setValue(f);
                        }
                    }

                    getTrainer(ExploreActivity.trainer.getId(), "Reviews");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /*
        ADD EDIT PLACE OR TRAINER RATING
     */

    public void addEditRating(boolean add, Rating rating) {
        // Ratings are keyed by user id like reviews. The average here is taken over the price
        // field of each rating.
        if (ExploreActivity.type.equals("place")) {
            if (add) {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("ratings").child(user.getId()).setValue(rating);
            } else {
                databaseReference.child("Places").child(ExploreActivity.place.getId()).child("ratings").child(user.getId()).removeValue();
            }

            databaseReference.child("Places").child(ExploreActivity.place.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.place = dataSnapshot.getValue(Place.class);
                    float f = 0;
                    if (ExploreActivity.place.getRatings() == null) {
                        ExploreActivity.place.setRatings(new HashMap<>());
                    } else {
                        for (PlaceRating placeRating : ExploreActivity.place.getRatings().values()) {
                            f = f + placeRating.getPrice();
                        }
                        // For an empty but non-null ratings map this divides 0 by 0 and gives NaN,
                        // which the check below turns into 0.
                        f = f / ExploreActivity.place.getRatings().size();

                    }

                    if (Float.isNaN(f)) {
                        f = 0;
                    }
                    // Only the price copies are updated here. The place's own rating node is set
                    // by addEditReview.
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.place.getId()).child("price").setValue(f);

                    for (Type type : ExploreActivity.place.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Places IDs").child(type.getMainType()).child(value).child(ExploreActivity.place.getId()).child("price").setValue(f);
                        }
                    }

                    getPlace(ExploreActivity.place.getId(), "explore", "Ratings");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            if (add) {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("ratings").child(user.getId()).setValue(rating);
            } else {
                databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).child("ratings").child(user.getId()).removeValue();
            }

            databaseReference.child("Trainers").child(ExploreActivity.trainer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExploreActivity.trainer = dataSnapshot.getValue(Trainer.class);
                    float f = 0;
                    if (ExploreActivity.trainer.getRatings() == null) {
                        ExploreActivity.trainer.setRatings(new HashMap<>());
                    } else {
                        for (TrainerRating trainerRating : ExploreActivity.trainer.getRatings().values()) {
                            f = f + trainerRating.getPrice();
                        }
                        f = f / ExploreActivity.trainer.getRatings().size();
                    }

                    if (Float.isNaN(f)) {
                        f = 0;
                    }
                    databaseReference.child("Search").child("Explore").child(ExploreActivity.trainer.getId()).child("price").setValue(f);

                    for (Type type : ExploreActivity.trainer.getTypes()) {
                        for (String value : type.getSubTypes()) {
                            databaseReference.child("Trainers IDs").child(type.getMainType()).child(value).child(ExploreActivity.trainer.getId()).child("price").setValue(f);
                        }
                    }

                    getTrainer(ExploreActivity.trainer.getId(), "Ratings");
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /*
        DEALS SCREEN
     */

    public void getDealsScreen(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<List2> lists = new ArrayList<>();

        // Each child under Screens/Deals is appended as it arrives. Nothing is removed or replaced
        // when children change.
        databaseReference.child("Screens").child("Deals").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChild) {
                lists.add(dataSnapshot.getValue(List2.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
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

        // This listener sits on the database root and is never removed. It fires once the root is
        // loaded and again on any later change anywhere in the database, and each time it installs
        // a new adapter over the lists gathered by the child listener above.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DealsActivity.lists = new ArrayList<>();
                DealsActivity.lists = lists;
                DealsActivity.listView1.setAdapter(new DealsAdapter2(context, lists));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
        DEALS LIST
     */

    public void getDeals(String mainType, String subType) {
        DealsListActivity.progressBar.setVisibility(View.VISIBLE);
        dealList = new ArrayList<>();
        dealListBackup = new ArrayList<>();

        Query query;
        // "Hot Offers" reads every deal. Other types read the Deals IDs index, narrowed to the sub
        // type when one is given.
        if (mainType.equals("Hot Offers")) {
            query = databaseReference.child("Deals");
        } else if (subType != null) {
            query = databaseReference.child("Deals IDs").child(mainType).child(subType);
        } else {
            query = databaseReference.child("Deals IDs").child(mainType);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the query has no children, the empty image is shown and the search controls
                // and list are hidden. The progress bar is hidden here because no row will ever be
                // bound to hide it.
                if (!dataSnapshot.hasChildren()) {
                    DealsListActivity.imageView.setVisibility(View.VISIBLE);
                    DealsListActivity.searchButton.setVisibility(View.GONE);
                    DealsListActivity.linearLayout.setVisibility(View.GONE);
                    DealsListActivity.progressBar.setVisibility(View.GONE);
                } else {
                    DealsListActivity.imageView.setVisibility(View.GONE);
                    // Only these six main types show the search button and filter layout. The
                    // footer is made invisible rather than gone, so it keeps its space.
                    if (mainType.equals("Fitness Classes") || mainType.equals("PT Sessions") || mainType.equals("Yoga Classes")
                            || mainType.equals("Martial Art Classes") || mainType.equals("Gym Pass") || mainType.equals("Subscriptions")) {
                        DealsListActivity.searchButton.setVisibility(View.VISIBLE);
                        DealsListActivity.linearLayout.setVisibility(View.VISIBLE);
                        DealsListActivity.footer.setVisibility(View.INVISIBLE);
                    } else {
                        DealsListActivity.searchButton.setVisibility(View.GONE);
                        DealsListActivity.linearLayout.setVisibility(View.GONE);
                    }

                    dealsSize = (int) dataSnapshot.getChildrenCount();
                    dealsCounter = 0;

                    // Collects every deal once, then stops listening
                    dealsChild = new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String previousChild) {
                            searchVeneal = dataSnapshot.getValue(Veneal.class);
                            dealList.add(searchVeneal);

                            // dealsCounter is reset to 0 just above, so this stops after exactly
                            // as many children as the value read counted. Deals added later are
                            // not collected.
                            if (dealList.size() + dealsCounter == dealsSize) {
                                // This copies the reference, not the list, so dealListBackup and
                                // dealList are the same object from here on.
                                dealListBackup = dealList;
                                // The listener removes itself from inside its own callback once
                                // the initial set is complete.
                                query.removeEventListener(dealsChild);
                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String previousChild) {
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
                    query.addChildEventListener(dealsChild);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The recycler adapter listens to the same query on its own. The rows shown do not depend
        // on dealList.
        FirebaseRecyclerAdapter<Veneal, Holders.VenealHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Veneal, Holders.VenealHolder>
                (Veneal.class, R.layout.item_deal, Holders.VenealHolder.class, query) {
            @Override
            protected void populateViewHolder(Holders.VenealHolder venealHolder, final Veneal model, int position) {
                Glide.with(context)
                        .load(model.getCover())
                        .placeholder(R.drawable.placeholder_image)
                        .dontAnimate()
                        .into(venealHolder.imageView);

                venealHolder.name.setText(model.getName());
                if (!Utility.isEmptyOrNull(model.getLocation())) {
                    venealHolder.locationLayout.setVisibility(View.VISIBLE);
                    venealHolder.location.setText(model.getLocation().getName());
                } else {
                    venealHolder.locationLayout.setVisibility(View.GONE);
                }
                // A price of 0 hides the price row entirely.
                if (model.getPrice() != 0) {
                    venealHolder.priceLayout.setVisibility(View.VISIBLE);
                    // Whole prices lose their trailing zero, so 15.0 shows as "15 JOD" and 12.5 as
                    // "12.5 JOD".
                    venealHolder.price.setText(("" + model.getPrice()).replace(".0", "") + " JOD");
                } else {
                    venealHolder.priceLayout.setVisibility(View.GONE);
                }
                // Providers of type "place" show only their name. All others add " - " and their
                // speciality.
                if (model.getProvider().getType().equals("place")) {
                    venealHolder.provider.setText(model.getProvider().getName());
                } else {
                    venealHolder.provider.setText(model.getProvider().getName() + " - " + model.getProvider().getSpeciality());
                }
                venealHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VenealActivity.class);
                        intent.putExtra("id", model.getId());
                        intent.putExtra("type", "deal");
                        // The shared context may not be an Activity. Starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                // This runs on every bind. The first bound row is what hides the spinner.
                DealsListActivity.progressBar.setVisibility(View.GONE);
            }
        };
        DealsListActivity.recyclerView.setLayoutManager(layoutManager);
        DealsListActivity.recyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /*
        DEAL
     */

    public void getDeal() {
        VenealActivity.progressBar.setVisibility(View.VISIBLE);
        // The deal is re-read by the id of the one currently held, and that object is replaced
        // with the fresh copy before the screen is filled.
        databaseReference.child("Deals").child(VenealActivity.veneal.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VenealActivity.progressBar.setVisibility(View.GONE);
                VenealActivity.veneal = dataSnapshot.getValue(Veneal.class);
                VenealActivity.loadVeneal(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
