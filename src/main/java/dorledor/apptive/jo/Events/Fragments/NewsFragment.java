/*
 * Shows a list of sports news items scraped from a web page. onCreateView starts a NewsAsyncTask.
 * Its onPreExecute resets the shared list and shows the progress bar on the UI thread.
 * doInBackground parses up to ten posts off the UI thread, and onPostExecute hides the bar and
 * sets a NewsAdapter over whatever was collected. The task class is non-static, so it reads and
 * writes the fragment's fields directly.
 */
package dorledor.apptive.jo.Events.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import dorledor.apptive.jo.Events.Adapters.NewsAdapter;
import dorledor.apptive.jo.Objects.NewsPost;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsFragment extends Fragment {

    NewsPost newsPost;
    ArrayList<NewsPost> newsPosts;

    ProgressBar progressBar;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.progressBar);

        new NewsFragment.NewsAsyncTask().execute();

        return view;
    }

    public class NewsAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run starts a new list, so posts from an earlier run are never shown again
            // alongside new ones.
            newsPosts = new ArrayList<>();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                // Jsoup's default timeout applies, so a stalled connection ends in an exception
                // instead of blocking this task.
                Document d = Jsoup.connect(getString(R.string.news_link) + "/news/sports").get();

                // Each news item is an element whose class contains "row-". Only the first ten are
                // read, or fewer if the page has fewer.
                Elements elements1 = d.getElementsByAttributeValueContaining("class", "row-");
                int count = 10;

                if (count > elements1.size()) {
                    count = elements1.size();
                }

                for (int i = 0; i < count; i++) {
                    Element element = elements1.get(i);

                    newsPost = new NewsPost();

                    newsPost.setImage(element.select("img").first().attr("src"));

                    // When src names a .gif, the image URL is taken from the data-src attribute
                    // instead.
                    if (newsPost.getImage().contains(".gif")) {
                        newsPost.setImage(element.select("img").first().attr("data-src"));
                    }

                    // Rewrites the size segment of the image path, turning both section_lead_small
                    // and section_left_col into news_inner.
                    newsPost.setImage(newsPost.getImage().replace("section_lead_small", "news_inner").replace("section_left_col", "news_inner"));
                    // The post link is the base news link followed by the first anchor's href.
                    newsPost.setLink(getString(R.string.news_link) + element.select("a").first().attr("href"));
                    newsPost.setTitle(element.getElementsByAttributeValueContaining("class", "_header").text());
                    newsPost.setDate(element.getElementsByAttributeValueContaining("class", "_date").text());

                    newsPosts.add(newsPost);
                }

            } catch (Exception e) {
                // Any failure ends the loop, such as a network error or an item with no img or a
                // element (first() then returns null). Posts parsed before the failure stay in the
                // list.
                System.out.println(1);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressBar.setVisibility(View.GONE);
            System.out.println(newsPosts.size());
            // The list is passed on even when empty, so a failed download leaves an empty list
            // view.
            listView.setAdapter(new NewsAdapter(getActivity(), newsPosts));
        }
    }
}
