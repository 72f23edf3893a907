/*
 * Shows a list of features with an icon for each, finding each icon by name in Firebase.features.
 * The constructor builds featuresWithImages so that it lines up index for index with features, and
 * getView reads names and images from it at the same position.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.List;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;

import java.util.ArrayList;

public class FeaturesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;

    ArrayList<String> features;
    ArrayList<List> featuresWithImages;

    ImageView imageView;
    TextView textView;

    public FeaturesAdapter(Context context, ArrayList<String> features) {
        this.context = context;
        this.features = features;

        featuresWithImages = new ArrayList<>();
        // First pass: for each feature, adds the first entry in Firebase.features with the same
        // name. Unmatched features add nothing, so this list can come out shorter.
        for (String feature : features)
            for (List features2 : Firebase.features)
                if (feature.equals(features2.getName())) {
                    featuresWithImages.add(features2);
                    break;

                }

        // Second pass fills the gaps with entries that have an empty image, inserted where the
        // names disagree. E.g. features [Wi-Fi, Pool, Gym] with only Wi-Fi and Gym found gives
        // [Wi-Fi, Gym], which turns into [Wi-Fi, Pool, Gym] when position 1 finds Gym instead of
        // Pool.
        if (features.size() != featuresWithImages.size())
            for (int position = 0; position < features.size(); position++)
                if (position >= featuresWithImages.size() || !features.get(position).equals(featuresWithImages.get(position).getName()))
                    featuresWithImages.add(position, new List(features.get(position), ""));
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the plain feature name, not the matched entry.
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new view is inflated on every call.
        View view = layoutInflater.from(context).inflate(R.layout.item_feature, null);

        textView = (TextView) view.findViewById(R.id.textView);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        textView.setText(featuresWithImages.get(position).getName());

        Glide.with(context).
                load(featuresWithImages.get(position).getImage()).
                placeholder(R.drawable.placeholder_feature).
                into(imageView);

        return view;
    }
}
