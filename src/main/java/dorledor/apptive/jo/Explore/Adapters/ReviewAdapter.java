/*
 * Shows the values of a review map as list rows, newest first. The constructor copies the map's
 * values into a list and sorts it by each review's date, parsed as "dd/MM/yyyy - HH:mm". Each row
 * shows the reviewer image with a placeholder, name, details, date text and rating. Tapping the
 * image opens ProfileActivity for the review's id unless Utility.isBlocked reports that id. Rows
 * come only from the list copied at construction, so later changes to the map are not shown by
 * this adapter.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ReviewAdapter extends BaseAdapter {

    Context context;
    ArrayList<Review> arrayListReviews;
    HashMap<String, Review> hashMapReviews;
    LayoutInflater layoutInflater;
    Review review;
    TextView name;
    TextView details;
    TextView date;
    HashMap<String, Review> sss;
    RatingBar ratingBar;
    ImageView imageView;

    public ReviewAdapter(Context context, HashMap<String, Review> hashMapReviews) {
        this.context = context;
        this.hashMapReviews = hashMapReviews;
        // A snapshot of the map's values; the keys are not used for display.
        arrayListReviews = new ArrayList<>(hashMapReviews.values());
        // newest reviews first
        Collections.sort(arrayListReviews, new Comparator<Review>() {
            public int compare(Review one, Review other) {
                // If either date fails to parse, the exception is swallowed, result stays 0, and
                // the two reviews count as equal.
                int result = 0;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US);
                    Date oneDate = dateFormat.parse(one.getDate());
                    Date otherDate = dateFormat.parse(other.getDate());
                    // other is compared against one, so the later date sorts first.
                    result = otherDate.compareTo(oneDate);
                } catch (Exception e) {
                }
                return result;
            }
        });
    }

    @Override
    public int getCount() {
        return arrayListReviews.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.item_review, null);

        review = arrayListReviews.get(position);

        imageView = (ImageView) convertView.findViewById(R.id.imageView);
        name = (TextView) convertView.findViewById(R.id.name);
        details = (TextView) convertView.findViewById(R.id.details);
        date = (TextView) convertView.findViewById(R.id.date);
        ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

        // The placeholder shows while the image loads, and dontAnimate skips Glide's fade-in.
        Glide.with(context).load(review.getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(imageView);
        name.setText(review.getName());
        details.setText(review.getDetails());
        date.setText(review.getDate());
        ratingBar.setRating(review.getRating());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list when the tap happens, using the position captured
                // when the row was built.
                if (!Utility.isBlocked(context, arrayListReviews.get(position).getId())){
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("id", arrayListReviews.get(position).getId());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
