/*
 * Lists video URLs, showing a thumbnail for each that is derived from the URL's host. Facebook
 * links map to a graph picture URL, and YouTube and youtu.be links map to an img.youtube.com
 * frame. Tapping the container or the button opens an OptionsDialog with type "video" for that
 * index. Tapping the thumbnail logs an analytics event and hands the raw URL to the system with
 * ACTION_VIEW.
 */
package dorledor.apptive.jo.Home.Adapters;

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
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MyVideosAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> videos;
    LayoutInflater layoutInflater;

    RelativeLayout relativeLayout;
    ImageView imageView;
    Button button;

    public MyVideosAdapter(Context context, ArrayList<String> videos) {
        this.context = context;
        this.videos = videos;

        // LayoutInflater.from is static, so the field's prior value does not matter. One inflater
        // is reused for all rows.
        layoutInflater = layoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.item_my_video, null);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        button = (Button) view.findViewById(R.id.button);

        // The button is made visible on every row, whatever the layout's default.
        button.setVisibility(View.VISIBLE);

        String url = videos.get(position);
        String imageUrl = "";
        // The branches are checked in order. "youtu.be" does not contain "youtube", so short links
        // fall through to the third branch.
        if (url.contains("facebook")) {

            // The 7 is the length of "videos/". For ".../videos/12345/" the cut gives "12345/" and
            // removing slashes gives "12345". Without "videos/", -1 + 7 starts the cut at index 6.
            String Id = url.substring(url.lastIndexOf("videos/") + 7).replaceAll("/", "");
            imageUrl = context.getString(R.string.graph_link) + Id + "/picture";

        } else if (url.contains("youtube")) {

            // For "watch?v=abc" the Id is "abc". Anything after it, such as "&t=10", is cut off.
            // Without "?v=", -1 + 3 starts the cut at index 2.
            String Id = url.substring(url.lastIndexOf("?v=") + 3).split("[&#]")[0];
            // The thumbnail is the "0.jpg" image for that id.
            imageUrl = "https://img.youtube.com/vi/" + Id + "/0.jpg";

        } else if(url.contains("youtu.be")){

            String Id = url.substring(url.lastIndexOf("/") + 1).split("[?&#]")[0];
            imageUrl = "https://img.youtube.com/vi/" + Id + "/0.jpg";
        }

        // The placeholder shows while the thumbnail loads.
        Glide.with(context).load(imageUrl).placeholder(R.drawable.placeholder_video).into(imageView);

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

                Utility.Analytics(context, Utility.Categories.My_Portfolio, Utility.Actions.Open_Video);

                // The system picks an app for the URL. startActivity throws
                // ActivityNotFoundException if none can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position)));
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Same dialog as the photo list, but with type "video" so the dialog can tell the two apart.
     */
    public void showOptionsDialog(int index) {

        OptionsDialog optionsDialog = new OptionsDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("activity", "portfolio");
        bundle.putString("type", "video");

        optionsDialog.setArguments(bundle);
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        optionsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");

    }
}
