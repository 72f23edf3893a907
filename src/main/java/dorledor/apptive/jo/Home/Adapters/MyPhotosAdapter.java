/*
 * Shows a list of photo URLs, each row loading its image with Glide. Tapping the row's container
 * or its button opens an OptionsDialog for that index. Tapping the image logs an analytics event
 * and opens PhotosHolderActivity at that position. On every row bind it also toggles
 * MyPhotosActivity's static empty-state image from the static MyPhotosActivity.myPhotos list, so
 * both statics must be set before rows are drawn. The context passed in is cast to
 * FragmentActivity whenever the dialog opens.
 */
package dorledor.apptive.jo.Home.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Dialogs.OptionsDialog;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MyPhotosAdapter extends BaseAdapter {

    Context context;
    /**
     * This empty list is replaced by the constructor argument.
     */
    ArrayList<String> images = new ArrayList<>();
    LayoutInflater layoutInflater;

    RelativeLayout relativeLayout;
    ImageView imageView;
    Button button;

    public MyPhotosAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;

        // LayoutInflater.from is static, so this works before the field holds anything. The
        // inflater is created once and reused for every row.
        layoutInflater = layoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused.
        View view = layoutInflater.inflate(R.layout.item_my_photo, null);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        button = (Button) view.findViewById(R.id.button);

        Glide.with(context)
                .load(images.get(position))
                .into(imageView);

        // The emptiness check reads MyPhotosActivity.myPhotos, not this adapter's images list, so
        // the two must stay in step.
        if (MyPhotosActivity.myPhotos.isEmpty()) {
            MyPhotosActivity.imageView.setVisibility(View.VISIBLE);
        } else {
            MyPhotosActivity.imageView.setVisibility(View.GONE);
        }

        // The container and the button both lead to the same dialog for this row's index.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(position);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(position);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics event is recorded before the activity starts, so it is logged even
                // if the launch fails.
                Utility.Analytics(context, Utility.Categories.My_Portfolio, Utility.Actions.Open_Photo);

                Intent intent = new Intent(context, PhotosHolderActivity.class);
                // Only a source tag and the row position are passed, not the image URL.
                intent.putExtra("type", "myPhotos");
                intent.putExtra("position", position);
                context.startActivity(intent);

            }
        });

        return view;
    }

    /**
     * Opens the options dialog for one photo, passing its index, "portfolio" as the activity and
     * "photo" as the type. The context must be a FragmentActivity, or the cast throws
     * ClassCastException.
     */
    public void showOptionsDialog(int index) {

        OptionsDialog optionsDialog = new OptionsDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("activity", "portfolio");
        bundle.putString("type", "photo");

        optionsDialog.setArguments(bundle);
        optionsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");

    }
}
