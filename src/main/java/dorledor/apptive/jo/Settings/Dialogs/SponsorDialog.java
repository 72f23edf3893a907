/*
 * Shows a sponsorship application in a title-less dialog. It opens on an intro section; Apply
 * scrolls to the top and cross-fades into the form. Submit requires every text field except the
 * video link to be non-blank after trimming, and both email fields to pass Utility.checkEmail. It
 * then POSTs the form as named parameters to the CMS AddSponsor endpoint with Volley. A reply
 * containing "success" thanks the user and closes the dialog; any other reply or error shows a
 * message and leaves the form open.
 */
package dorledor.apptive.jo.Settings.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SponsorDialog extends DialogFragment {

    EditText name, age, location, phone, email, sport, experience, achievements, brief, video, referenceName, referenceTitle, referencePhone, referenceEmail;
    Spinner gender;
    Button apply, submit;

    Dialog dialog;

    LinearLayout main, form;
    ProgressBar progressBar;
    ScrollView scrollView;

    /**
     * Both animations are loaded once per view and reused by every Apply press.
     */
    Animation fadeIn, fadeOut;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_sponsor, container, false);

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // With fillAfter set, each view keeps its end state after the animation, so the intro
        // stays faded out even though its visibility is never changed.
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        dialog = getDialog();

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        main = (LinearLayout) view.findViewById(R.id.main);
        form = (LinearLayout) view.findViewById(R.id.form);
        name = (EditText) view.findViewById(R.id.name);
        age = (EditText) view.findViewById(R.id.age);
        location = (EditText) view.findViewById(R.id.location);
        email = (EditText) view.findViewById(R.id.email);
        sport = (EditText) view.findViewById(R.id.sport);
        phone = (EditText) view.findViewById(R.id.phone);
        experience = (EditText) view.findViewById(R.id.experience);
        achievements = (EditText) view.findViewById(R.id.achievements);
        brief = (EditText) view.findViewById(R.id.brief);
        video = (EditText) view.findViewById(R.id.video);
        referenceName = (EditText) view.findViewById(R.id.referenceName);
        referenceTitle = (EditText) view.findViewById(R.id.referenceTitle);
        referencePhone = (EditText) view.findViewById(R.id.referencePhone);
        referenceEmail = (EditText) view.findViewById(R.id.referenceEmail);
        gender = (Spinner) view.findViewById(R.id.gender);
        apply = (Button) view.findViewById(R.id.apply);
        submit = (Button) view.findViewById(R.id.submit);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Requested here, before DialogFragment sets the dialog's content after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // The spinner offers two choices, in this order.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Male");
        arrayList.add("Female");
        gender.setAdapter(new ListAdapter(getActivity(), arrayList));

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is reset first, so the form appears from its top rather than at the
                // intro's scroll position.
                scrollView.smoothScrollTo(0, 0);

                main.startAnimation(fadeOut);
                // The 250 ms delay lets the intro fade out before the form starts to fade in and
                // becomes visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        form.startAnimation(fadeIn);
                        form.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video field is the only text field left out of this check, so it may be sent
                // empty; the gender spinner is not checked here.
                if (!name.getText().toString().trim().isEmpty() &&
                        !age.getText().toString().trim().isEmpty() &&
                        !location.getText().toString().trim().isEmpty() &&
                        !phone.getText().toString().trim().isEmpty() &&
                        !email.getText().toString().trim().isEmpty() &&
                        !sport.getText().toString().trim().isEmpty() &&
                        !experience.getText().toString().trim().isEmpty() &&
                        !achievements.getText().toString().trim().isEmpty() &&
                        !brief.getText().toString().trim().isEmpty() &&
                        !referenceName.getText().toString().trim().isEmpty() &&
                        !referenceTitle.getText().toString().trim().isEmpty() &&
                        !referencePhone.getText().toString().trim().isEmpty() &&
                        !referenceEmail.getText().toString().trim().isEmpty()) {
                    // Both the applicant's email and the reference's email must pass; if either
                    // fails, one shared message is shown and nothing is sent.
                    if (Utility.checkEmail(email.getText().toString().trim()) && Utility.checkEmail(referenceEmail.getText().toString().trim())) {
                        Utility.Analytics(getActivity(), Utility.Categories.Settings, Utility.Actions.Submit_Sponsor);
                        progressBar.setVisibility(View.VISIBLE);

                        // The URL is the cms_link string resource with the fixed endpoint path
                        // appended.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/AddSponsor",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // A reply that comes after the dialog has left its screen has no screen to show on.
                                        if (!isAdded())
                                            return;
                                        progressBar.setVisibility(View.GONE);
                                        // Success is judged by a substring match on the raw reply
                                        // text, not by parsing it.
                                        if (response.contains("success")) {
                                            Toast.makeText(getActivity(), "Thank you, your submission has been sent", Toast.LENGTH_LONG).show();
                                            // This form of dismiss still works if the reply comes
                                            // after the activity has saved its state, where a
                                            // plain dismiss would throw.
                                            dismissAllowingStateLoss();
                                        } else {
                                            Toast.makeText(getActivity(), "Ann error has occured, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!isAdded())
                                    return;
                                Toast.makeText(getActivity(), "Ann error has occured, please try again", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                // Volley calls this when it builds the request body, so the values
                                // are read from the fields at send time, not when Submit was
                                // pressed.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("Name", name.getText().toString().trim());
                                params.put("Age", age.getText().toString().trim());
                                // The label sent is whatever toString gives for the spinner's
                                // selected item.
                                params.put("Gender", gender.getSelectedItem().toString());
                                params.put("Location", location.getText().toString().trim());
                                params.put("Phone", phone.getText().toString().trim());
                                params.put("Email", email.getText().toString().trim());
                                params.put("SportType", sport.getText().toString().trim());
                                params.put("Achievements", achievements.getText().toString().trim());
                                params.put("Experience", experience.getText().toString().trim());
                                params.put("Brief", brief.getText().toString().trim());
                                params.put("ReferencesName", referenceName.getText().toString().trim());
                                params.put("ReferencesTitle", referenceTitle.getText().toString().trim());
                                params.put("ReferencesPhone", referencePhone.getText().toString().trim());
                                params.put("ReferencesEmail", referenceEmail.getText().toString().trim());
                                // Sent trimmed and possibly empty, since the check above does not
                                // require it.
                                params.put("Videos", video.getText().toString().trim());
                                return params;
                            }
                        };

                        // Each submission creates its own request queue.
                        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                        // Volley's default policy grows the timeout by timeout × multiplier on
                        // each retry, so the three attempts wait about 10 s, 30 s and 90 s, up to
                        // about 130 s before the error listener runs.
                        RetryPolicy policy = new DefaultRetryPolicy(10000,
                                2,
                                2.0F);
                        stringRequest.setRetryPolicy(policy);
                        requestQueue.add(stringRequest);
                    } else {
                        Toast.makeText(getActivity(), "Wrong email address", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
