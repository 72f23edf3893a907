/*
 * Shows a list of photo URLs; tapping a photo opens PhotosHolderActivity at its position, while
 * the button and the row layout both open OptionsDialog for that index. Neither screen is handed
 * the list, so before opening either one the adapter points the static photosMedia at its own
 * list. With several instances, the one tapped last decides what those screens read.
 */
package dorledor.apptive.jo.Utilities.Adapters;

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

import dorledor.apptive.jo.Home.Dialogs.OptionsDialog;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MediaAdapterPhotos extends BaseAdapter {

    Context context;
    public static ArrayList<String> photosMedia;
    /**
     * This instance's own list, kept even after another instance replaces the static photosMedia.
     */
    ArrayList<String> ownPhotos;
    LayoutInflater layoutInflater;
    ImageView imageView;
    RelativeLayout relativeLayout;
    String type;
    Button button;

    public MediaAdapterPhotos(Context context, String type, ArrayList<String> photosMedia) {
        this.context = context;
        // The shared list is set here and again whenever this adapter opens a photo or its
        // options, so outside code reads this adapter's list.
        MediaAdapterPhotos.photosMedia = photosMedia;
        this.ownPhotos = photosMedia;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ownPhotos.size();
    }

    @Override
    public Object getItem(int i) {
        return ownPhotos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.item_media, null);
        relativeLayout = view.findViewById(R.id.relativeLayout);
        imageView = view.findViewById(R.id.imageView);
        button = view.findViewById(R.id.button);

        // The button is shown only when type is "user" and ProfileActivity.type is "default".
        if (type.equals("user") && ProfileActivity.type.equals("default")){
            button.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(ownPhotos.get(i)).placeholder(R.drawable.placeholder_image).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Photo);
                MediaAdapterPhotos.photosMedia = ownPhotos;
                Intent intent = new Intent(context, PhotosHolderActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("position", i);
                context.startActivity(intent);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(i);
            }
        });

        // Unlike in MediaAdapter, the row layout opens the options for any type, not just when the
        // button is visible.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(i);
            }
        });
        return view;
    }

    /**
     * Passes the index with "activity" set to "profile" and "type" set to "photo"; the cast below
     * means context must be a FragmentActivity.
     */
    public void showOptionsDialog(int i){
        MediaAdapterPhotos.photosMedia = ownPhotos;
        OptionsDialog optionsDialog = new OptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putString("activity", "profile");
        bundle.putString("type", "photo");
        optionsDialog.setArguments(bundle);
        optionsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }
}
