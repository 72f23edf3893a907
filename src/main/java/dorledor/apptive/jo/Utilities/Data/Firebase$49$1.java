/*
 * Adds each favourite's record to the shared searches list as a Search. A "place" record, or any
 * other type read as a Trainer, is copied field by field, with its logo becoming the image. A
 * missing record lowers this$0.favouriteCounter instead, shrinking the expected total. When
 * searches reaches that total, the grid gets a FavouritesAdapter in "favourites" mode.
 */
package dorledor.apptive.jo.Utilities.Data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dorledor.apptive.jo.Home.Adapters.FavouritesAdapter;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.Objects.Trainer;

import java.util.Collections;

class Firebase$49$1 implements ValueEventListener {
    final Firebase$49 this$1;
    final String val$type;

    Firebase$49$1(Firebase$49 firebase$49, String type) {
        this.this$1 = firebase$49;
        this.val$type = type;
    }

    public void onCancelled(DatabaseError databaseError) {
    }

    public void onDataChange(DataSnapshot dataSnapshot) {
        Search search;
        if(!dataSnapshot.exists()) {
            this.this$1.this$0.favouriteCounter--;
        }
        else if(this.val$type.equals("place")) {
            Place place = dataSnapshot.getValue(Place.class);
            search = new Search();
            search.setName(place.getName());
            search.setType("place");
            search.setLocation(place.getLocation());
            search.setId(place.getId());
            search.setRating(place.getRating());
            search.setImage(place.getLogo());
            this.this$1.val$searches.add(search);
        }
        else {
            Trainer trainer = dataSnapshot.getValue(Trainer.class);
            search = new Search();
            search.setName(trainer.getName());
            search.setType("trainer");
            search.setLocation(trainer.getLocation());
            search.setId(trainer.getId());
            search.setRating(trainer.getRating());
            search.setImage(trainer.getLogo());
            this.this$1.val$searches.add(search);
        }

        // Also checked after a decrement: with 3 favourites, 2 added and the last one missing, the
        // counter drops to 2 and the grid is built.
        if(this.this$1.val$searches.size() == this.this$1.this$0.favouriteCounter) {
            // 8 is View.GONE.
            this.this$1.val$progressBar.setVisibility(8);
            Collections.reverse(this.this$1.val$members);
            this.this$1.val$gridView.setAdapter(new FavouritesAdapter(Firebase.context, this.this$1.val$searches, "favourites"));
        }
    }
}
