/*
 * Loads a place's or trainer's Facebook posts into a list through two chained background tasks.
 * The fragment publishes its RecyclerView, empty-state ImageView and ProgressBar in static fields,
 * which both tasks use on the "explore" path, so the view must exist before they run. GetFeeds
 * reads the Facebook link of ExploreActivity's place or trainer, fetches the page's posts from the
 * Graph API and builds ExplorePost items. It then starts GetFeedsDetails, which fetches each
 * post's attachments to set an image and finally attaches a PostsAdapter or shows the empty image.
 */
package dorledor.apptive.jo.Explore.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Adapters.PostsAdapter;
import dorledor.apptive.jo.Home.Activities.MyGymDetailsActivity;
import dorledor.apptive.jo.Objects.ExplorePost;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.RecyclerTouchListener;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class PostsFragment extends Fragment {

    /**
     * Overwritten on every view creation; the tasks use whichever instance was created last.
     */
    public static RecyclerView recyclerView;
    public static ImageView imageView;
    public static ProgressBar progressBar;
    public static int staticPosition;
    public static String staticType;
    LinearLayoutManager linearLayoutManager;
    String type;

    public PostsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap only records the position and this fragment's type in static fields;
                // nothing else happens here.
                staticPosition = position;
                staticType = type;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * Raw AsyncTask whose result is unused; the parsed posts travel to GetFeedsDetails through the
     * feedsArrayList field.
     */
    public static class GetFeeds extends AsyncTask {

        String type;
        Context context;
        ArrayList<ExplorePost> feedsArrayList;

        public GetFeeds(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // "explore" selects this fragment's progress bar; any other type uses
            // MyGymDetailsActivity's static one.
            if (type.equals("explore"))
                progressBar.setVisibility(View.VISIBLE);
            else
                MyGymDetailsActivity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Any failure, whether network, JSON or a missing id or created_time, stops parsing
            // silently and keeps the posts already added.
            try {
                feedsArrayList = new ArrayList<>();
                String link = null;
                // A place without contacts falls through to the trainer branch, so
                // ExploreActivity.trainer is read even on the place path.
                if (ExploreActivity.type.equals("place") && ExploreActivity.place.getContacts() != null) {
                    link = ExploreActivity.place.getContacts().getFacebook();
                } else if (ExploreActivity.trainer.getContacts() != null) {
                    link = ExploreActivity.trainer.getContacts().getFacebook();
                }
                // With no link the list stays empty, and GetFeedsDetails then shows the
                // empty-state image.
                if (link != null) {
                    link = link.replace("https://www.facebook.com/", "").replaceAll("/", "");
                    // Request URL is graph_link, then the page identifier, then
                    // "/posts?access_token=", with the app id and app secret joined by the
                    // URL-encoded separator %7C; ignoreContentType lets Jsoup accept the JSON
                    // response.
                    String body = Jsoup.connect(context.getString(R.string.graph_link) + link + "/posts?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret)).ignoreContentType(true).execute().body();
                    JSONObject json = new JSONObject(body);
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0, dataLength = data.length(); i < dataLength; i++) {
                        JSONObject del = data.getJSONObject(i);
                        ExplorePost explorePost = new ExplorePost();
                        // Posts without a message fall back to their story; posts with neither are skipped
                        try {
                            explorePost.setText(del.getString("message"));
                        } catch (JSONException e) {
                            try {
                                explorePost.setText(del.getString("story"));
                            } catch (JSONException ignored) {
                                continue;
                            }
                        }
                        // GetFeedsDetails strips this prefix back off to recover the post id for
                        // the attachments request.
                        explorePost.setLink("https://www.facebook.com/" + del.getString("id"));
                        // created_time is yyyy-MM-ddT..., shown as dd/MM/yyyy
                        String date = del.getString("created_time").split("T")[0];
                        String day = date.split("-")[2];
                        String month = date.split("-")[1];
                        String year = date.split("-")[0];
                        explorePost.setDate(day + "/" + month + "/" + year);
                        feedsArrayList.add(explorePost);
                    }
                }

            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Always chains the second task, even when the list is empty.
            new PostsFragment.GetFeedsDetails(context, type, feedsArrayList).execute();
        }
    }

    public static class GetFeedsDetails extends AsyncTask {

        Context context;
        ArrayList<ExplorePost> feedsArrayList;
        String type;

        public GetFeedsDetails(Context context, String type, ArrayList<ExplorePost> feedsArrayList) {
            this.context = context;
            this.type = type;
            this.feedsArrayList = feedsArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // One sequential request per post, on the task's background thread.
            for (int i = 0; i < feedsArrayList.size(); i++) {
                try {
                    // The XML parser keeps the JSON text unwrapped; its toString output escapes
                    // ampersands, which the &amp; replacement below undoes in the image URL.
                    Document doc = Jsoup.connect(context.getString(R.string.graph_link) +
                            feedsArrayList.get(i).getLink().replace("https://www.facebook.com/", "") +
                            "/attachments?access_token=" + context.getString(R.string.facebook_app_id) + "%7C" + context.getString(R.string.facebook_app_secret))
                            .parser(Parser.xmlParser()).get();
                    JSONObject json = new JSONObject(doc.toString());
                    JSONArray data = json.getJSONArray("data");
                    try {
                        // Takes media.image.src of the first attachment only; a post without one
                        // keeps no image.
                        feedsArrayList.get(i).setImage(data.getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src").replaceAll("&amp;", "&"));
                    } catch (JSONException ignored) {
                    }
                } catch (Exception ignored) {
                    // A failed request skips only this post's image; the loop goes on with the
                    // next post.
                    System.out.println(feedsArrayList.size());
                }
            }
            System.out.println(feedsArrayList.size());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Mirrors onPreExecute's choice of progress bar.
            if (type.equals("explore"))
                progressBar.setVisibility(View.GONE);
            else
                MyGymDetailsActivity.progressBar.setVisibility(View.GONE);
            // A null or empty list shows the empty-state image instead of attaching an adapter.
            if (!Utility.isEmptyOrNull(feedsArrayList)) {
                PostsAdapter feedsAdapter = new PostsAdapter(context, recyclerView, feedsArrayList);
                recyclerView.setAdapter(feedsAdapter);
                feedsAdapter.notifyDataSetChanged();
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
