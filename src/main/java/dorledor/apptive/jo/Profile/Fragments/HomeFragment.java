/*
 * Shows a user's posts feed in a RecyclerView, with a placeholder background and two floating
 * buttons. The post button opens a PostDialog and is shown only when ProfileActivity.type is
 * "default". The up button scrolls back to the top. A scroll listener hides both buttons while
 * scrolling down and shows them again when scrolling up. After the views and listeners are set up,
 * the posts fetch is started through the Firebase singleton.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;

public class HomeFragment extends Fragment {

    /**
     * Public static views, so code outside this fragment can reach them without an instance.
     */
    public static RecyclerView recyclerView;
    public static ImageView imageView;
    public static ProgressBar progressBar;
    public static FloatingActionButton post;
    public static FloatingActionButton up;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        post = (FloatingActionButton) view.findViewById(R.id.post);
        up = (FloatingActionButton) view.findViewById(R.id.up);

        imageView.setBackgroundResource(R.drawable.placeholder_posts);
        // Any type other than "default" hides the post button, and the scroll listener below never
        // shows it again.
        if (ProfileActivity.type.equals("default")) {
            post.setVisibility(View.VISIBLE);
        } else {
            post.setVisibility(View.GONE);
        }
        up.setVisibility(View.VISIBLE);

        /* Post */
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is told it is posting as a "user" through its "type" argument.
                PostDialog postDialog = new PostDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", "user");
                postDialog.setArguments(bundle);
                postDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        /* Up */
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls smoothly back to the first item, position 0.
                recyclerView.smoothScrollToPosition(0);
                recyclerView.smoothScrollToPosition(0);
            }
        });

        /* Show Post & Up Buttons On Scrolling */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll change. Values of zero or below, meaning upward or no
                // movement, show the buttons, and positive values hide them. Checking up.isShown()
                // means show and hide run only on a change, not on every scroll event.
                if (dy <= 0) {
                    if (!(up.isShown())) {
                        up.show();
                        if (ProfileActivity.type.equals("default"))
                            post.show();
                    }
                } else if (up.isShown()) {
                    up.hide();
                    // Post is hidden together with up even when it was never visible, which does
                    // no harm.
                    post.hide();
                }
            }
        });

        /* Get Posts */
        Firebase.getInstance().getPosts();

        return view;
    }

}
