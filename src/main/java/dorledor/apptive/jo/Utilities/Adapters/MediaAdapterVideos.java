/*
 * Shows a list of video links as thumbnail tiles, each opening its link when tapped and offering
 * an options dialog. For each row, getView builds a thumbnail address from the link's form (a
 * Facebook, youtube or youtu.be link), hands it to Glide and wires three click listeners.
 * showOptionsDialog publishes this adapter's list through the static field before showing the
 * dialog, which gets only the row index.
 */
package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MediaAdapterVideos extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Static, so outside readers see the list of the adapter that was built or opened its options
     * last. Each adapter draws its own list.
     */
    public static ArrayList<String> videosMedia;
    ArrayList<String> ownVideos;
    ImageView imageView;
    Button button;
    RelativeLayout relativeLayout;
    String type, content;

    /**
     * Both fields get the caller's list itself, so changes the caller makes to it show up here.
     */
    public MediaAdapterVideos(Context context, String type, ArrayList<String> videosMedia) {
        this.context = context;
        this.videosMedia = videosMedia;
        this.ownVideos = videosMedia;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ownVideos.size();
    }

    @Override
    public Object getItem(int i) {
        return ownVideos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View view1;
        view1 = layoutInflater.inflate(R.layout.item_media, null);

        relativeLayout = (RelativeLayout) view1.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view1.findViewById(R.id.imageView);
        button = (Button) view1.findViewById(R.id.button);

        // The options button appears only for type "user" while ProfileActivity.type is "default";
        // otherwise it keeps the visibility the layout gives it.
        if (type.equals("user") && ProfileActivity.type.equals("default"))
            button.setVisibility(View.VISIBLE);

        String url = "";
        String path = ownVideos.get(i);
        if (path.contains("facebook")) {
            // Skips the 7 characters of "videos/" after its last match and drops slashes, so
            // ".../videos/12345/" gives "12345".
            String ID = path.substring(path.lastIndexOf("videos/") + 7).replaceAll("/", "");
            url = context.getString(R.string.graph_link) + ID + "/picture";
        } else if (path.contains("youtube")) {
            // Takes what follows the last "?v=" up to any '&' or '#', so "watch?v=abc&t=10" gives
            // "abc".
            String ID = path.substring(path.lastIndexOf("?v=") + 3).split("[&#]")[0];
            url = "https://img.youtube.com/vi/" + ID + "/0.jpg";
        } else if (path.contains("youtu.be")) {
            // Takes the last path segment up to any '?', '&' or '#', so "youtu.be/abc?t=5" gives
            // "abc".
            String ID = path.substring(path.lastIndexOf("/") + 1).split("[?&#]")[0];
            url = "https://img.youtube.com/vi/" + ID + "/0.jpg";
        }

        // For links of any other form no thumbnail address is built and only the placeholder is
        // set.
        Glide.with(context).load(url).placeholder(R.drawable.placeholder_video).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Open_Video);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ownVideos.get(i)));
                context.startActivity(browserIntent);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(i);
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(i);
            }
        });

        return view1;
    }

    public void showOptionsDialog(int i) {
        // Must run before the dialog is shown so the static list matches the index passed in the
        // bundle.
        MediaAdapterVideos.videosMedia = ownVideos;
        OptionsDialog optionsDialog = new OptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putString("activity", "profile");
        bundle.putString("type", "video");
        optionsDialog.setArguments(bundle);
        // The cast requires the adapter's context to be a FragmentActivity.
        optionsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }
}
