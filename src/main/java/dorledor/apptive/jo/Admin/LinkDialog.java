/*
 * Shows one image link of the place or trainer being edited, lets the user change it while a Glide
 * preview follows the text, and writes the trimmed link back when the button is pressed. The
 * "activity" argument picks the object: "place" means PlaceActivity.place, and any other value
 * means TrainerActivity.trainer. The "type" argument picks the field by exact string. The same
 * pair of strings drives both the initial fill and the write in the click handler. A caller must
 * therefore pass both keys before show(), and the static object must already be set.
 */
package dorledor.apptive.jo.Admin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.R;

import static dorledor.apptive.jo.Admin.PlaceActivity.place;
import static dorledor.apptive.jo.Admin.TrainerActivity.trainer;

public class LinkDialog extends DialogFragment {

    EditText editText;
    ImageView imageView;
    Button button;

    Dialog dialog;

    /**
     * One of "logo", "cover", "feature 1", "feature 2" or "time table", compared with equals(). A
     * value such as "feature1" matches no branch, so the dialog neither fills nor saves anything.
     */
    String type;
    /**
     * Only the exact text "place" selects the place; every other value, "trainer" included, goes
     * to the trainer branches.
     */
    String activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_admin_link, container);

        // getArguments() must be non-null and hold both keys, because the equals() calls below are
        // made on these two values.
        type = getArguments().getString("type");
        activity = getArguments().getString("activity");

        dialog = getDialog();

        editText = view.findViewById(R.id.editText);
        imageView = view.findViewById(R.id.imageView);
        button = view.findViewById(R.id.button);

        // DialogFragment attaches the returned view to its dialog only after onCreateView, so the
        // title bar can still be removed here. The drawable then replaces the default window
        // background.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        if (activity.equals("place")) {
            if (type.equals("logo")) {
                try {
                    // Each branch shows the current link as text and loads it into the preview,
                    // with the placeholder shown until the image arrives. Any exception is caught,
                    // leaving the field and preview as they were.
                    editText.setText(place.getLogo());
                    Glide.with(getActivity()).load(place.getLogo()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("cover")) {
                try {
                    editText.setText(place.getCover());
                    Glide.with(getActivity()).load(place.getCover()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("feature 1")) {
                try {
                    editText.setText(place.getFeatureImage1());
                    Glide.with(getActivity()).load(place.getFeatureImage1()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("feature 2")) {
                try {
                    editText.setText(place.getFeatureImage2());
                    Glide.with(getActivity()).load(place.getFeatureImage2()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("time table")) {
                try {
                    editText.setText(place.getTimeTable());
                    Glide.with(getActivity()).load(place.getTimeTable()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            }
        } else {
            // The trainer branches mirror the place ones for the four image types only; there is
            // no "time table" case for a trainer.
            if (type.equals("logo")) {
                try {
                    editText.setText(trainer.getLogo());
                    Glide.with(getActivity()).load(trainer.getLogo()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("cover")) {
                try {
                    editText.setText(trainer.getCover());
                    Glide.with(getActivity()).load(trainer.getCover()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("feature 1")) {
                try {
                    editText.setText(trainer.getFeatureImage1());
                    Glide.with(getActivity()).load(trainer.getFeatureImage1()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            } else if (type.equals("feature 2")) {
                try {
                    editText.setText(trainer.getFeatureImage2());
                    Glide.with(getActivity()).load(trainer.getFeatureImage2()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            }
        }


        // Added after the initial setText calls above, so filling the field does not trigger a
        // reload; only onTextChanged does any work.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The whole current text is loaded on every change, so typing a 40-character
                    // link starts 40 loads. Glide cancels the earlier request into the same
                    // ImageView, so the preview shows the latest text.
                    Glide.with(getActivity()).load(editText.getText().toString()).placeholder(R.drawable.placeholder_image).into(imageView);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same activity and type dispatch as the fill above, so the field that was shown
                // is the one written back.
                if (activity.equals("place")) {
                    if (type.equals("logo")) {
                        try {
                            // The value is trimmed, so blank input stores an empty string rather
                            // than null.
                            place.setLogo(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("cover")) {
                        try {
                            place.setCover(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("feature 1")) {
                        try {
                            place.setFeatureImage1(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("feature 2")) {
                        try {
                            place.setFeatureImage2(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("time table")) {
                        try {
                            place.setTimeTable(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    }
                } else {
                    if (type.equals("logo")) {
                        try {
                            trainer.setLogo(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("cover")) {
                        try {
                            trainer.setCover(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("feature 1")) {
                        try {
                            trainer.setFeatureImage1(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    } else if (type.equals("feature 2")) {
                        try {
                            trainer.setFeatureImage2(editText.getText().toString().trim());
                        } catch (Exception e) {

                        }
                    }
                }

                // Dismisses whether or not a branch matched. The change lives only in the static
                // object until the owning screen saves it, for example through PlaceActivity's
                // save button.
                dismiss();
            }
        });

        return view;
    }


}
