/*
 * Shows one admin notification, passed in the starting intent as a serialized Notification, on its
 * own screen. The message is split into a title, text, link and image URL. The text and link views
 * are made visible only when their part is present, and the image is loaded with Glide. Tapping
 * the link opens it with ACTION_VIEW, and tapping the image opens PhotoActivity with the same
 * image string.
 */
package dorledor.apptive.jo.Utilities.Notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class AdminNotificationActivity extends RootActivity {

    TextView textView;
    TextView text;
    TextView link;
    ImageView imageView;
    Notification notification;

    String message;
    String titleString = "";
    String textString = "";
    String linkString = "";
    String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notification);
        Utility.Analytics(this, Utility.Screens.Notification_Screen);

        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        notification = (Notification) getIntent().getSerializableExtra("notification");

        textView = (TextView) findViewById(R.id.textView);
        text = (TextView) findViewById(R.id.text);
        link = (TextView) findViewById(R.id.link);
        imageView = (ImageView) findViewById(R.id.imageView);

        // The message holds the title followed by "Text:", "Link:" and "Image:" parts, separated by "AdminNotification"
        message = notification.getMessage();
        // The title is the first segment with "Title:" removed. For example,
        // "Title:HiAdminNotificationText:Hello" splits into ["Title:Hi", "Text:Hello"], giving the
        // title "Hi" and, in the loop, the text "Hello".
        titleString = message.split("AdminNotification")[0].replaceAll("Title:","");
        String[] messageArray = message.split("AdminNotification");
        for (int i = 0; i < messageArray.length; i++) {
            // The checks are tried in order, so a segment holding both "Text:" and "Link:" counts
            // only as text. If a kind appears twice, the later segment overwrites the earlier one.
            if(messageArray[i].contains("Text:")) {
                textString = messageArray[i].replaceAll("Text:","");
                text.setVisibility(View.VISIBLE);
            }else if(messageArray[i].contains("Link:")) {
                linkString = messageArray[i].replaceAll("Link:","");
                link.setVisibility(View.VISIBLE);
            }else if(messageArray[i].contains("Image:")) {
                image = messageArray[i].replaceAll("Image:","");
            }
        }

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app can open the link or the string is not a usable URI, the exception is
                // swallowed and the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkString));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminNotificationActivity.this, PhotoActivity.class);
                intent.putExtra("image", image);
                startActivity(intent);
            }
        });

        // The listeners read linkString and image only when tapped, so they use the values the
        // loop set.
        textView.setText(titleString);
        text.setText(textString);
        link.setText(linkString);
        Glide.with(this).load(image).into(imageView);
    }

}
