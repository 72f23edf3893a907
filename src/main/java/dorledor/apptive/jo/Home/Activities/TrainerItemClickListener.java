/*
 * Opens a trainer from the gym's trainers grid. The tapped position is looked up in the trainer
 * list of ExploreActivity.place, and ExploreActivity is started with that trainer's id and the
 * type "trainer".
 */
package dorledor.apptive.jo.Home.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;

class TrainerItemClickListener implements AdapterView.OnItemClickListener {

    final MyGymDetailsActivity activity;

    TrainerItemClickListener(MyGymDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The outer Intent copies a freshly built one that targets ExploreActivity.
        Intent intent = new Intent(new Intent(activity, ExploreActivity.class));
        intent.putExtra("id", ExploreActivity.place.getTrainers().get(position).getId());
        intent.putExtra("type", "trainer");
        activity.startActivity(intent);

    }
}
