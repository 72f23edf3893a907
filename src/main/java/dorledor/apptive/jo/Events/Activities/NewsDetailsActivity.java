/*
 * Shows a news post passed as the "newsPost" extra. A background task fetches the post's link page
 * with Jsoup, keeps the elements with class "news-body", rewrites "/sites" paths against the
 * news_link string and cleans the HTML with the relaxed whitelist. The UI thread then shows the
 * image, title and body in a transparent WebView. The task is cancelled when the activity is
 * destroyed.
 */
package dorledor.apptive.jo.Events.Activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.NewsPost;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class NewsDetailsActivity extends RootActivity {

    TextView textView;
    NewsPost newsPost;
    ImageView imageView;
    TextView title;
    WebView webView;
    ProgressBar progressBar;
    NewsAsyncTask newsAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        newsPost = (NewsPost) getIntent().getSerializableExtra("newsPost");
        textView = findViewById(R.id.textView);
        title = findViewById(R.id.title);
        imageView = findViewById(R.id.imageView);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        textView.setText("News Details");

        newsAsyncTask = new NewsAsyncTask();
        newsAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (newsAsyncTask != null) {
            // cancel(true) interrupts the fetch, and a cancelled AsyncTask skips onPostExecute, so
            // the views are not touched after destroy.
            newsAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    public class NewsAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background fetch starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Uses Jsoup's default time limit of 30 seconds.
                Document document = Jsoup.connect(newsPost.getLink()).timeout(30000).get();
                Elements elements = document.getElementsByClass("news-body");
                // Makes relative paths absolute, for example "/sites/a.jpg" becomes the news_link
                // value followed by "/sites/a.jpg", because the WebView loads the body with no
                // base URL.
                String content = Jsoup.clean(elements.toString().replace("/sites", getString(R.string.news_link) + "/sites"), Whitelist.relaxed());
                newsPost.setDetails(content);
            } catch (Exception e) {

            }

            // Any failure in the fetch or parse is swallowed above, so onPostExecute still runs
            // and shows whatever details the post already had.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressBar.setVisibility(View.GONE);
            Glide.with(NewsDetailsActivity.this).load(newsPost.getImage()).into(imageView);
            title.setText(newsPost.getTitle());
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Wraps the body in a left-aligned paragraph before loading it as HTML.
            webView.loadDataWithBaseURL(null, "<p style=\"text-align: left;\">" + newsPost.getDetails() + "</p>", "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

        }
    }
}
