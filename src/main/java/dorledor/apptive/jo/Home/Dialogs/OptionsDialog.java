/*
 * Shows a small share/delete menu for one photo or video, picked by position from a static list
 * that belongs to another screen. The fragment arguments choose the list: activity "portfolio"
 * selects the MyPhotosActivity or MyVideosActivity lists, and any other value selects the
 * MediaAdapterPhotos or MediaAdapterVideos lists; type "photo" selects photos and any other value
 * selects videos. Share sends the stored URL as plain text through a chooser. Delete asks for
 * confirmation, removes the entry from that list in place, updates the empty-state view and calls
 * the matching Firebase method. Both actions log an analytics event first and close the dialog at
 * the end.
 */
package dorledor.apptive.jo.Home.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import dorledor.apptive.jo.Home.Activities.MyPhotosActivity;
import dorledor.apptive.jo.Home.Activities.MyVideosActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.ProfileAdapter;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Adapters.MediaAdapterPhotos;
import dorledor.apptive.jo.Utilities.Adapters.MediaAdapterVideos;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class OptionsDialog extends DialogFragment {
    TextView share, delete;

    /**
     * Copied from the arguments in onCreateView and read by every click handler, so they must not
     * change while the dialog is open.
     */
    String type, activity;
    /**
     * Position in the chosen static list, looked up only when a button is pressed, so it must
     * still point at the same entry at that moment.
     */
    int index;

    Dialog dialog;

    public static String medias;

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_options, container);

        // getArguments() must be non-null and carry "index", "activity" and "type"; a missing
        // string would make the equals calls in the handlers throw a NullPointerException.
        index = getArguments().getInt("index");
        activity = getArguments().getString("activity");
        type = getArguments().getString("type");

        dialog = getDialog();

        share = view.findViewById(R.id.share);
        delete = view.findViewById(R.id.delete);

        // Removes the title bar and replaces the window background with the app's custom_dialog
        // drawable.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String shareUrl = "";

                // Four-way dispatch: the outer test picks the analytics category and the list
                // family, and the inner test picks the image or video action and list.
                if(activity.equals("portfolio")) {
                    if(type.equals("photo")) {
                        Utility.Analytics( getActivity(), Utility.Categories.My_Portfolio,
                                Utility.Actions.Share_Image);
                        shareUrl = MyPhotosActivity.myPhotos.get(index);
                    }
                    else {
                        Utility.Analytics( getActivity(), Utility.Categories.My_Portfolio,
                                Utility.Actions.Share_Video);
                        shareUrl = MyVideosActivity.myVideos.get(index);
                    }
                }
                else {
                    if(type.equals("photo")) {
                        Utility.Analytics( getActivity(), Utility.Categories.Profile,
                                Utility.Actions.Share_Image);
                        shareUrl = MediaAdapterPhotos.photosMedia.get(index);
                    }
                    else {
                        Utility.Analytics( getActivity(), Utility.Categories.Profile,
                                Utility.Actions.Share_Video);
                        shareUrl = MediaAdapterVideos.videosMedia.get(index);
                    }
                }

                // The static ProfileActivity.resumeActivities is cleared before the chooser opens;
                // its effect is handled in ProfileActivity.
                ProfileActivity.resumeActivities = false;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // text/plain with EXTRA_TEXT shares the URL string itself, not the media file.
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(sendIntent, "Share Via..."));

                dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is deleted until the positive button below is pressed; the neutral "No"
                // only closes this confirmation.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setMessage("Are you sure you want to delete?");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phrase = "";

                        if(activity.equals("portfolio")) {
                            if(type.equals("photo")) {
                                Utility.Analytics( getActivity(), Utility.Categories.My_Portfolio,
                                        Utility.Actions.Delete_Image);
                                // Takes the storage name between the "MyPhotos%2F" marker (11
                                // characters, hence +11) and "?alt"; for example
                                // ".../o/MyPhotos%2Fpic1.jpg?alt=media" gives "pic1.jpg". Both
                                // markers must be present, or substring throws. The name is read
                                // before the remove below shifts the entries.
                                phrase = MyPhotosActivity.myPhotos.get(index).substring(
                                        MyPhotosActivity.myPhotos.get(index).indexOf("MyPhotos%2F") + 11,
                                        MyPhotosActivity.myPhotos.get(index).indexOf("?alt"));

                                // index is an int, so List.remove(int) runs and every later entry
                                // moves down one position.
                                MyPhotosActivity.myPhotos.remove(index);

                                // When the last item is gone, the screen's static imageView
                                // becomes visible as the empty state.
                                if(MyPhotosActivity.myPhotos.isEmpty()) {
                                    MyPhotosActivity.imageView.setVisibility(View.VISIBLE);
                                }

                                Firebase.getInstance().deleteMyPhoto(phrase);
                            }
                            else {
                                Utility.Analytics( getActivity(), Utility.Categories.My_Portfolio,
                                        Utility.Actions.Delete_Video);
                                MyVideosActivity.myVideos.remove(index);

                                if(MyVideosActivity.myVideos.isEmpty()) {
                                    MyVideosActivity.imageView.setVisibility(View.VISIBLE);
                                }

                                Firebase.getInstance().deleteMyVideo();
                            }
                        }
                        else {
                            if(type.equals("photo")) {
                                Utility.Analytics( getActivity(), Utility.Categories.Profile,
                                        Utility.Actions.Delete_Image);
                                // Same extraction as the portfolio branch, but with the
                                // 9-character "Photos%2F" marker, hence +9.
                                phrase = MediaAdapterPhotos.photosMedia.get(index).substring(
                                        MediaAdapterPhotos.photosMedia.get(index).indexOf("Photos%2F") + 9,
                                        MediaAdapterPhotos.photosMedia.get(index).indexOf("?alt"));

                                MediaAdapterPhotos.photosMedia.remove(index);

                                // deletePhoto receives the list after the removal, so it gets only
                                // the remaining URLs together with the removed name.
                                Firebase.getInstance().deletePhoto(MediaAdapterPhotos.photosMedia, phrase);

                                // The current user's "Photos" data is then fetched again, using
                                // the id from Utility.getUser.
                                Firebase.getInstance().getUser( Utility.getUser(getActivity()).getId(), "Photos");

                                // Only when MediaActivity.flag is set are the shared
                                // ProfileAdapter photo adapter refreshed and the photo placeholder
                                // applied to an empty list.
                                if(MediaActivity.flag) {
                                    ProfileAdapter.mediaAdapterPhotos.notifyDataSetChanged();

                                    if (MediaAdapterPhotos.photosMedia.isEmpty()) {
                                        MediaActivity.imageView.setBackgroundResource(R.drawable.placeholder_photos);
                                    }
                                }
                            }
                            else {
                                Utility.Analytics( getActivity(), Utility.Categories.Profile,
                                        Utility.Actions.Delete_Video);
                                MediaAdapterVideos.videosMedia.remove(index);

                                if(MediaActivity.flag) {
                                    ProfileAdapter.mediaAdapterVideos.notifyDataSetChanged();

                                    if (MediaAdapterVideos.videosMedia.isEmpty()) {
                                        MediaActivity.imageView.setBackgroundResource(R.drawable.placeholder_videos);
                                    }
                                }

                                // As with photos, the list after the removal is handed to
                                // Firebase, and then the user's "Videos" data is fetched again.
                                Firebase.getInstance().addVideo(MediaAdapterVideos.videosMedia);
                                Firebase.getInstance().getUser(Utility.getUser(getActivity()).getId(), "Videos");
                            }
                        }

                        // dismiss() closes this options fragment. Here dialog is the click
                        // parameter, which shadows the field, so the next line closes the
                        // confirmation AlertDialog.
                        dismiss();
                        dialog.dismiss();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        return view;
    }
}
