/*
 * Builds the rows of one conversation. Each message is shown with the current user's name and
 * avatar when its sender id matches the user's id, and with the other party's otherwise. Tapping
 * the avatar opens a profile or an explore page depending on the sender and the conversation type.
 * Tapping the row or its delete button asks for confirmation. A confirmed delete edits
 * MessagesActivity's static conversation, refreshes the static adapter and saves the change
 * through Firebase. When the last message is removed, it deletes the whole conversation and leaves
 * the screen.
 */
package dorledor.apptive.jo.Email.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Email.Activities.MessagesActivity;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Objects.Message;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    Email email;
    RelativeLayout relativeLayout;
    ImageView imageView;
    TextView name, date, message;
    Button button;
    /**
     * Suffix 1 marks the signed-in user and suffix 2 the other party. All six values are cached
     * once in the constructor.
     */
    String id, name1, name2, image1, image2, type2;

    public MessagesAdapter(Context context, Email email) {
        this.context = context;
        this.email = email;

        id = Utility.getUser(context).getId();
        name1 = Utility.getUser(context).getName();
        name2 = email.getName();
        image1 = Utility.getUser(context).getImage();
        image2 = email.getImage();
        type2 = email.getType();
    }

    @Override
    public int getCount() {
        return email.getMessages().size();
    }

    @Override
    public Object getItem(int i) {
        return email.getMessages().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Inflates a new view for every row and never reuses the recycled one.
        view = layoutInflater.from(context).inflate((R.layout.item_message), null);

        Message emailMessage = email.getMessages().get(i);

        relativeLayout = view.findViewById(R.id.relativeLayout);
        imageView = view.findViewById(R.id.imageView);
        name = view.findViewById(R.id.name);
        date = view.findViewById(R.id.date);
        message = view.findViewById(R.id.message);
        button = view.findViewById(R.id.button);
        // A final local copy is captured because the button field is reassigned by later getView
        // calls, and the row's click must reach this row's own button.
        final Button rowButton = button;

        // Any message whose sender id differs from the user's id is shown as coming from the other
        // party.
        if (emailMessage.getId().equals(id)) {
            Glide.with(context).load(image1).into(imageView);
            name.setText(name1);
        } else {
            Glide.with(context).load(image2).into(imageView);
            name.setText(name2);
        }

        date.setText(emailMessage.getDate());
        message.setText(emailMessage.getMessage());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The profile screen opens for the user's own messages, or for any message when
                // the other party's type is "user". Blocked ids open nothing. Other senders open
                // ExploreActivity with their id and the conversation type.
                if (email.getMessages().get(i).getId().equals(id) || type2.equals("user")) {
                    if (!Utility.isBlocked(context, email.getMessages().get(i).getId())) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("id", email.getMessages().get(i).getId());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, ExploreActivity.class);
                    intent.putExtra("id", email.getMessages().get(i).getId());
                    intent.putExtra("type", type2);
                    context.startActivity(intent);
                }
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row therefore brings up the same delete confirmation as
                // the button.
                rowButton.performClick();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utility.Analytics(context, Utility.Categories.Profile,Utility.Actions.Delete_Message);
                                // The removal acts on the static conversation and uses the row
                                // index i captured when this row was built. notifyDataSetChanged
                                // then rebuilds the rows so their indices match the shortened
                                // list.
                                ArrayList<Message> messages = MessagesActivity.email.getMessages();
                                messages.remove(i);
                                MessagesActivity.email.setMessages(messages);

                                MessagesActivity.messagesAdapter.notifyDataSetChanged();
                                // The shortened conversation is saved before the emptiness check.
                                // Removing the last message therefore saves an empty list and then
                                // deletes the conversation.
                                Firebase.getInstance().updateEmail();
                                dialog.dismiss();
                                if (MessagesActivity.email.getMessages().isEmpty()){
                                    Firebase.getInstance().deleteEmail();
                                    ((Activity) context).onBackPressed();
                                }
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No",
                        new DialogInterface.OnClickListener() {
                            // This i is the dialog's button id and hides the row index here.
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });

        return view;
    }
}
