/*
 * Shows photo URLs or video links in a list, chosen by content: "photos" loads each URL directly,
 * and anything else loads a thumbnail derived from the video's host. Tapping the image opens
 * PhotosHolderActivity at that position or opens the video link. When type is "user" and
 * ProfileActivity.type is "default", the row's button is made visible. Both the button and the row
 * layout then remove the item, update storage through Firebase and reload that user's data, and
 * redraw through updateAdapter when MediaActivity.flag is true or through notifyDataSetChanged
 * otherwise.
 */
package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MediaAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference from the caller, so removals here also change the caller's list.
     */
    ArrayList<String> media;
    LayoutInflater layoutInflater;
    ImageView imageView;
    RelativeLayout relativeLayout;
    String type, content;
    Button button;

    public MediaAdapter(Context context, String type, String content , ArrayList<String> media) {
        this.context = context;
        this.media = media;
        this.type = type;
        this.content = content;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Object getItem(int i) {
        return media.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the view fields below point at the latest one.
        view = layoutInflater.inflate(R.layout.item_media, null);
        relativeLayout = view.findViewById(R.id.relativeLayout);
        imageView = view.findViewById(R.id.imageView);
        button = view.findViewById(R.id.button);

        if (type.equals("user") && ProfileActivity.type.equals("default")){
            button.setVisibility(View.VISIBLE);
        }

        if (content.equals("photos")) {
            Glide.with(context).load(media.get(i)).placeholder(R.drawable.placeholder_image).into(imageView);
        } else {
            // Build a thumbnail URL from the video link's host
            String video = media.get(i);
            String thumbnail = "";
            if (video.contains("facebook")) {
                // The ID is everything after the last "videos/" with slashes removed, so a link
                // ending in "videos/123/" gives "123", which is appended to the graph_link string
                // resource with "/picture".
                String ID = video.substring(video.lastIndexOf("videos/") + 7).replaceAll("/", "");
                thumbnail = context.getString(R.string.graph_link) + ID + "/picture";
            } else if (video.contains("youtube")) {
                // The text after the last "?v=" is kept up to the next "&" or "#".
                // Without "?v=", the ID starts at index 2.
                String ID = video.substring(video.lastIndexOf("?v=") + 3).split("[&#]")[0];
                thumbnail = "https://img.youtube.com/vi/" + ID + "/0.jpg";
            } else if (video.contains("youtu.be")) {
                // Takes the last path segment and cuts it at "?", "&" or "#", so a link ending in
                // "/abc?t=5" gives "abc"; this branch is reached only for links without "youtube".
                String ID = video.substring(video.lastIndexOf("/") + 1).split("[?&#]")[0];
                thumbnail = "https://img.youtube.com/vi/" + ID + "/0.jpg";
            }
            Glide.with(context).load(thumbnail).placeholder(R.drawable.placeholder_video).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.equals("photos")){
                    Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Photo);
                    Intent intent = new Intent(context, PhotosHolderActivity.class);
                    intent.putExtra("type", type);
                    // Only the type and position are passed; the viewer gets no list from this
                    // adapter.
                    intent.putExtra("position", i);
                    context.startActivity(intent);
                }
                else{
                    Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Video);
                    // Opens the raw link with ACTION_VIEW, leaving the choice of app to the
                    // system.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.get(i)));
                    context.startActivity(intent);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content.equals("photos")){
                    // The stored file name sits between "Photos%2F", nine characters long, and
                    // "?alt"; a URL containing "Photos%2Fabc.jpg?alt=media" gives "abc.jpg".
                    String photo = media.get(i).substring(media.get(i).indexOf("Photos%2F") + 9, media.get(i).indexOf("?alt"));
                    // The item is removed before the call, so deletePhoto receives the remaining
                    // list. The position i was captured at bind time, so the rows are redrawn
                    // after every removal.
                    media.remove(i);
                    Firebase.getInstance().deletePhoto(media, photo);
                    // Reloads the user's "Photos" data after the delete call, using the id from
                    // Utility.getUser.
                    Firebase.getInstance().getUser(Utility.getUser(context).getId(), "Photos");
                    if (MediaActivity.flag){
                        updateAdapter(media);
                    } else {
                        notifyDataSetChanged();
                    }
                }
                else {
                    // Videos are removed and redrawn first; then the whole remaining list is
                    // handed to addVideo and the user's "Videos" data is reloaded.
                    media.remove(i);
                    if (MediaActivity.flag){
                        updateAdapter(media);
                    } else {
                        notifyDataSetChanged();
                    }
                    Firebase.getInstance().addVideo(media);
                    Firebase.getInstance().getUser(Utility.getUser(context).getId(), "Videos");
                }
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row layout is clickable for every type, so it repeats the button's
                // visibility condition before removing anything.
                if (!(type.equals("user") && ProfileActivity.type.equals("default"))){
                    return;
                }
                if (content.equals("photos")){
                    String photo = media.get(i).substring(media.get(i).indexOf("Photos%2F") + 9, media.get(i).indexOf("?alt"));
                    media.remove(i);
                    Firebase.getInstance().deletePhoto(media, photo);
                    Firebase.getInstance().getUser(Utility.getUser(context).getId(), "Photos");
                    if (MediaActivity.flag){
                        updateAdapter(media);
                    } else {
                        notifyDataSetChanged();
                    }
                }
                else {
                    media.remove(i);
                    if (MediaActivity.flag){
                        updateAdapter(media);
                    } else {
                        notifyDataSetChanged();
                    }
                    Firebase.getInstance().addVideo(media);
                    Firebase.getInstance().getUser(Utility.getUser(context).getId(), "Videos");
                }
            }
        });
        return view;
    }

    /**
     * Replaces the list reference and redraws; when the list is empty it sets
     * MediaActivity.imageView's background to the empty photos or videos placeholder, so that
     * static view must be set before this runs.
     */
    public void updateAdapter(ArrayList<String> media) {
        this.media = media;
        notifyDataSetChanged();
        if (media.isEmpty()) {
            if (content.equals("photos")) {
                MediaActivity.imageView.setBackgroundResource(R.drawable.placeholder_photos);
            } else {
                MediaActivity.imageView.setBackgroundResource(R.drawable.placeholder_videos);
            }
        }
    }
}
