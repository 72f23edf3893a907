/*
 * Builds each row of the settings list from its label string, choosing one of three layouts: a
 * section header, a sign-out button, or a plain row that may carry a switch. Rows come from the
 * labels passed to the constructor, and getView ignores convertView, so every call inflates a
 * fresh row. The switch rows read and write the shared SettingsFragment.user and push each change
 * to Firebase through editSettingsUser. Signing out clears the saved user and profile-editor
 * state, then replaces the whole task with SignInActivity. A guest user sees the switches
 * disabled.
 */
package dorledor.apptive.jo.Settings.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import dorledor.apptive.jo.Main.Activities.SignInActivity;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment1;
import dorledor.apptive.jo.Profile.Fragments.EditProfileFragment2;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    /**
     * These point at the widgets of whichever row getView built last; each call overwrites them,
     * so they do not stay tied to any one row.
     */
    RelativeLayout relativeLayout;
    TextView textView;
    Switch toggleSwitch;
    Button button;
    /**
     * False only when the user's type is "guest"; switch rows are then drawn disabled so the user
     * cannot toggle them.
     */
    boolean flag = true;

    /**
     * Row labels in display order; getView picks a row's layout and behavior from the label text
     * itself, so a changed label falls into a different branch.
     */
    ArrayList<String> arrayList;

    public SettingsAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        //If guest don't allow to change settings
        if (Utility.getUser(context).getType().equals("guest")) {
            flag = false;
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the rows if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // The label decides the layout: four exact labels give a header row, "Sign Out" gives the
        // button row, and any other label gives a sub row.
        String type = getItem(position).toString();
        if (type.equals("Account") ||
                type.equals("Options") ||
                type.equals("About") ||
                type.equals("Support")) {
            // LayoutInflater.from is static, so this call does not read the layoutInflater field's
            // value.
            view = layoutInflater.from(context).inflate(R.layout.item_settings_main, null);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(type);
        } else if (type.equals("Sign Out")) {
            // This analytics event is sent each time this row is built, not when the button is
            // pressed.
            Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Sign_Out);
            view = layoutInflater.from(context).inflate(R.layout.item_sign_out, null);
            button = (Button) view.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved user and hidden posts are cleared first, so that nothing of the
                    // old session is on disk when SignInActivity starts.
                    SharedPreferences sharedPreferences = new SharedPreferences(context);
                    sharedPreferences.setUser(null);
                    sharedPreferences.resetHiddenPosts();
                    ((Activity) context).finish();
                    try {
                        // These static editor fields outlive the fragments; nulling them keeps the
                        // next user's profile editor from showing this user's values.
                        EditProfileFragment1.aboutText = null;
                        EditProfileFragment1.practicesText = null;
                        EditProfileFragment1.favourites = null;
                        EditProfileFragment1.groups = null;

                        EditProfileFragment2.cityText = null;
                        EditProfileFragment2.genderText = null;
                        EditProfileFragment2.birthdateText = null;
                        EditProfileFragment2.emailText = null;
                        EditProfileFragment2.phoneText = null;
                        EditProfileFragment2.facebookText = null;
                        EditProfileFragment2.googleText = null;
                        EditProfileFragment2.twitterText = null;
                        EditProfileFragment2.instagramText = null;
                        EditProfileFragment2.snapchatText = null;
                        EditProfileFragment2.youtubeText = null;
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(context, SignInActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the sign-in screen cannot return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    // This also ends the Facebook login session, so a later Facebook sign-in is
                    // not completed by the old account.
                    LoginManager.getInstance().logOut();
                }
            });
        } else {
            view = layoutInflater.from(context).inflate(R.layout.item_settings_sub, null);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);

            textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(type);

            toggleSwitch = (Switch) view.findViewById(R.id.sw1tch);
            // A disabled switch still shows its state but cannot be toggled by the user, so its
            // listener never fires.
            if (!flag) {
                toggleSwitch.setEnabled(false);
            }
            // Only these two labels show a switch; every other sub row hides it.
            if (type.equals("Notifications") || type.equals("Private Account")) {
                toggleSwitch.setVisibility(View.VISIBLE);

                if (getItem(position).toString().equals("Notifications")) {
                    // The state is set before the listener is attached, so showing the saved value
                    // does not write it back to Firebase or send analytics.
                    toggleSwitch.setChecked(SettingsFragment.user.getShowNotifications());
                    toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SettingsFragment.user.setShowNotifications(isChecked);
                            Firebase.getInstance().editSettingsUser("showNotifications", isChecked);
                            if (isChecked) {
                                Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Enable_Notifications);
                            } else {
                                Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Disable_Notifications);
                            }

                        }
                    });
                } else {
                    // The switch means "private", the inverse of showProfile: for example,
                    // showProfile true draws the switch unchecked.
                    toggleSwitch.setChecked(!SettingsFragment.user.getShowProfile());
                    toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only the change to public calls SettingsFragment.showProfile();
                            // making the account private calls nothing extra.
                            if (!isChecked) {
                                SettingsFragment.showProfile();
                            }

                            SettingsFragment.user.setShowProfile(!isChecked);
                            // The same inverse is stored: checking the switch writes showProfile
                            // false, and unchecking it writes true.
                            Firebase.getInstance().editSettingsUser("showProfile", isChecked ? false : true);
                            if (isChecked) {
                                Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Disable_Private_Account);
                            } else {
                                Utility.Analytics(context, Utility.Categories.Settings, Utility.Actions.Enable_Private_Account);
                            }
                        }
                    });
                }
            } else {
                // GONE rather than INVISIBLE, so rows without a switch do not keep space for it.
                toggleSwitch.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
