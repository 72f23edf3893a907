/*
 * Builds the settings screen: a fixed list of row labels ending with the app's version and a
 * sign-out row, plus a click handler that turns a tapped row into a dialog, an email or store
 * intent, a password reset or a toast. The fields are static so that the static showProfile can
 * reach the hosting activity through context without holding a fragment instance. The email,
 * password and reset rows act only when the cached user's type is "email", and other types get a
 * toast naming their type. The password reset runs asynchronously through Firebase Auth, and the
 * progress bar stays visible until its completion callback hides it.
 */
package dorledor.apptive.jo.Settings.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Dialogs.ChangeEmailDialog;
import dorledor.apptive.jo.Settings.Dialogs.ChangePasswordDialog;
import dorledor.apptive.jo.Settings.Dialogs.ContactUsDialog;
import dorledor.apptive.jo.Settings.Dialogs.TextDialog;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    /**
     * Static, and each call to onCreateView overwrites them, so they refer to the most recently
     * created view.
     */
    public static ListView listView;
    public static ProgressBar progressBar;
    /**
     * Set to the hosting activity in onCreateView and cleared in onDestroyView; showProfile treats
     * null as having no screen to show on.
     */
    public static Context context;

    /**
     * Row labels in display order. The click handler switches on the position, and each case
     * number equals the index of its label here.
     */
    public static ArrayList<String> arrayList;
    public static User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);


        //analytics
        Utility.Analytics(getActivity(), Utility.Screens.Settings_Screen);


        listView = (ListView) view.findViewById(R.id.listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Assigned before the version lookup below and before any click, both of which use it.
        context = getActivity();
        arrayList = new ArrayList<>();
        // Positions 0, 4, 8 and 12 (Account, Options, About, Support) have no case in the click
        // switch, and neither do Notifications, Private Account, the version and Sign Out, so a
        // tap on them does nothing here. Inserting or removing a label shifts every later
        // position, so the case numbers must be changed to match.
        arrayList.add("Account");
        arrayList.add("Change Email");
        arrayList.add("Change Password");
        arrayList.add("Forgot Password?");
        arrayList.add("Options");
        arrayList.add("Notifications");
        arrayList.add("Private Account");
        arrayList.add("Blocked Users");
        arrayList.add("About");
        arrayList.add("Contact Us");
        arrayList.add("Feedback & Suggestions");
        arrayList.add("Rate The App");
        arrayList.add("Support");
        arrayList.add("AppTive Support");
        arrayList.add("Terms of Use");
        arrayList.add("Privacy Policy");
        arrayList.add("Report a Problem");

        // get version name
        try {
            // Reads the versionName of this app's own package, giving a label such as "Version
            // 1.2". NameNotFoundException is a checked exception, so the fallback label covers it.
            arrayList.add("Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            arrayList.add("Version X");
        }
        arrayList.add("Sign Out");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null for rows that launch an intent, show a toast or have no case. A
                // dialog is shown after the switch only when it is non-null.
                DialogFragment dialogFragment = null;

                switch (position) {
                    case 1:
                        // Only accounts of type "email" can change their email; for any other type
                        // the toast names that type.
                        if (!Utility.getUser(getActivity()).getType().equals("email")) {
                            Toast.makeText(getActivity(), "You're signed in using a " + Utility.getUser(getActivity()).getType() + " account, you can't change your email", Toast.LENGTH_LONG).show();

                        } else {
                            //analytics
                            Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Change_Email);

                            dialogFragment = new ChangeEmailDialog();
                        }
                        break;

                    case 2:
                        // Same type rule as Change Email, and the analytics event is logged only
                        // when the dialog is actually created.
                        if (Utility.getUser(getActivity()).getType().equals("email")) {

                            dialogFragment = new ChangePasswordDialog();

                            //analytics
                            Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Change_Password);

                        } else {
                            Toast.makeText(getActivity(), "You're signed in using a " + Utility.getUser(getActivity()).getType() + " account, you can't change your password", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 3:
                        // A reset needs an email account, because forgotPassword sends the mail to
                        // the cached user's email address.
                        if (Utility.getUser(getActivity()).getType().equals("email")) {

                            forgotPassword();

                            //analytics
                            Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Forgot_Password);
                        } else {
                            Toast.makeText(getActivity(), "You're signed in using " + Utility.getUser(getActivity()).getType() + " account, you can't edit your password", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 7:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Blocked_Users);

                        // The blocked list is passed to MembersActivity with type "blocked"; an
                        // empty or null list gets a toast instead.
                        if (!Utility.isEmptyOrNull(Utility.getUser(getActivity()).getBlocked())) {
                            Intent intent = new Intent(getActivity(), MembersActivity.class);
                            intent.putExtra("type", "blocked");
                            intent.putExtra("members", Utility.getUser(getActivity()).getBlocked());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "You don't have any blocked users to show", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case 9:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Contact_Us);

                        dialogFragment = new ContactUsDialog();
                        break;



                    case 10:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Feedback_And_Suggestions);

                        // Opens a chooser over the apps that handle ACTION_SEND, pre-filled with
                        // the feedback address and a subject of the form "<name> -  Feedback",
                        // with an empty body.
                        Intent feedbackSenderIntent = new Intent(Intent.ACTION_SEND);
                        feedbackSenderIntent.setType("plain/text");
                        feedbackSenderIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        feedbackSenderIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getUser(getActivity()).getName() + " -  Feedback");
                        feedbackSenderIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(feedbackSenderIntent, "Send email..."));
                        break;

                    case 11: {
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Rate_App);

                        // Opens this package's Google Play page, then stores in SharedPreferences
                        // that the rate page was opened.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                        startActivity(intent);

                        SharedPreferences.getInstance(getActivity()).setRate(true);
                        break;

                    }
                    case 13:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.AppTive_Support);

                        // Same pattern as the feedback mail, with the support address and a " -
                        // Support" subject.
                        Intent supportIntent = new Intent(Intent.ACTION_SEND);
                        supportIntent.setType("plain/text");
                        supportIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"customersupport@mail.example"});
                        supportIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getUser(getActivity()).getName() + " -  Support");
                        supportIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(supportIntent, "Send email..."));
                        break;

                    case 14:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Terms_Of_Use);

                        // TextDialog takes its content choice from the "type" argument: "terms"
                        // here, "privacy" in the next case and "showProfile" in showProfile.
                        dialogFragment = new TextDialog();
                        Bundle termsBundle = new Bundle();
                        termsBundle.putString("type", "terms");
                        dialogFragment.setArguments(termsBundle);
                        break;

                    case 15:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Privacy_Policy);

                        dialogFragment = new TextDialog();
                        Bundle privacyBundle = new Bundle();
                        privacyBundle.putString("type", "privacy");
                        dialogFragment.setArguments(privacyBundle);
                        break;

                    case 16:
                        //analytics
                        Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Report_A_Problem);

                        // Same pattern as the feedback mail, with the report address and a " -
                        // Report" subject.
                        Intent reportIntent = new Intent(Intent.ACTION_SEND);
                        reportIntent.setType("plain/text");
                        reportIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@mail.example"});
                        reportIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getUser(getActivity()).getName() + " -  Report");
                        reportIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(reportIntent, "Send email..."));
                        break;
                }
                // A single show call covers every case that built a dialog, on the activity's
                // support fragment manager with an empty tag.
                if (dialogFragment != null)
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        // get data from firebase
        Firebase.getInstance().getSettingsUser();

        return view;
    }

    /**
     * Sends a Firebase password-reset mail to the cached user's email and reports the outcome in a
     * toast. The progress bar is shown before the request and hidden in the callback after any of
     * the three outcomes.
     */
    public void forgotPassword() {
        // show progress while the reset email is being sent
        progressBar.setVisibility(View.VISIBLE);

        // send password reset
        FirebaseAuth.getInstance().sendPasswordResetEmail(Utility.getUser(getActivity()).getEmail()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Failures are told apart by the exception's text. Text containing "There is no
                // user record" means no account has that email, and any other failure gets the
                // generic retry message.
                if (task.isSuccessful())
                    // if successful show a toast announcing that reset email has been sent
                    Toast.makeText(getActivity(), "Reset password email has been sent to your email.", Toast.LENGTH_SHORT).show();
                else if (task.getException().toString().contains("There is no user record"))
                    // if email wrong announce that user is not existed
                    Toast.makeText(getActivity(), "The email is invalid.", Toast.LENGTH_SHORT).show();
                else
                    // any other failure means the reset email was not sent
                    Toast.makeText(getActivity(), "Reset password email could not be sent, please try again.", Toast.LENGTH_SHORT).show();

                // hide progress bar
                progressBar.setVisibility(View.GONE);

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static only if it still points at this fragment's activity, so a
        // context set by a newer view is left intact.
        if (context == getActivity())
            context = null;
    }

    /**
     * Static, so it can be called without a fragment reference. It returns early when no view is
     * active and casts context to FragmentActivity, which is the type getActivity() returns for
     * this support fragment.
     */
    public static void showProfile() {
        if (context == null)
            return;
        TextDialog textDialog = new TextDialog();
        Bundle bundle = new Bundle();
        bundle.putString("type", "showProfile");
        textDialog.setArguments(bundle);
        textDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }
}
