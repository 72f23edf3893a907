/*
 * Builds the personal-info edit form, fills it from ProfileActivity.user, and writes edits back
 * through EditProfileActivity.firebase. Form values are kept in static text fields, which are
 * loaded from the user only while still null. Text saved during the session therefore survives the
 * view being recreated, and reloadFragment copies those fields into the static EditText views. The
 * spinners are set by matching the stored city and gender strings to fixed positions, and position
 * 0 counts as no choice. Saving reads every input, then writes gender, birthdate and contacts,
 * then calls updateLocalUser.
 */
package dorledor.apptive.jo.Profile.Fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Profile.Activities.EditProfileActivity;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PersonalInfoFragment extends Fragment {

    /**
     * Static so that the static reloadFragment can reach them. They point at the views from the
     * latest onCreateView.
     */
    public static EditText birthdate, email, phone, facebook, google, twitter, instagram, snapchat, youtube;
    public static Spinner city, gender;
    /**
     * Session copies of the form values. Null means not yet loaded from the user; once set, a
     * value is kept across view recreation until save overwrites it.
     */
    public static String birthdateText, cityText, genderText, emailText, phoneText, facebookText, googleText, twitterText, instagramText, snapchatText, youtubeText;

    Button save;

    public PersonalInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile_personal_info, container, false);

        city = (Spinner) view.findViewById(R.id.edit_profile_city_spinner);
        gender = (Spinner) view.findViewById(R.id.edit_profile_gender_spinner);
        email = (EditText) view.findViewById(R.id.edit_profile_email_edit);
        birthdate = (EditText) view.findViewById(R.id.edit_profile_date);
        phone = (EditText) view.findViewById(R.id.edit_profile_phone_edit);
        facebook = (EditText) view.findViewById(R.id.edit_profile_facebook);
        google = (EditText) view.findViewById(R.id.edit_profile_google);
        twitter = (EditText) view.findViewById(R.id.edit_profile_twitter);
        instagram = (EditText) view.findViewById(R.id.edit_profile_instagram);
        snapchat = (EditText) view.findViewById(R.id.edit_profile_snapchat);
        youtube = (EditText) view.findViewById(R.id.edit_profile_youtube);
        save = (Button) view.findViewById(R.id.edit_profile_save_all_btn);

        // For accounts of type "email", the field can't take focus or show a cursor, so it can't
        // be edited. It still shows the address, and save still reads it.
        if (ProfileActivity.user.getType().equals("email")) {
            email.setFocusable(false);
            email.setCursorVisible(false);
        }

        ArrayList<String> cityList = new ArrayList<>();
        for (String str : getActivity().getResources().getStringArray(R.array.cities)) {
            cityList.add(str);
        }
        city.setAdapter(new ListAdapter(getActivity(), cityList));
        // Positions start at 1 because save treats position 0 as no city, and each index must
        // match the order of the cities array resource. For example, "Irbid" selects 2. A city not
        // in this list leaves the spinner at its default position.
        if (ProfileActivity.user.getContacts() != null && !Utility.isEmptyOrNull(ProfileActivity.user.getContacts().getCity())) {
            // This local variable shadows the static spinner field, which is why the spinner is
            // reached through the class name below.
            String city = ProfileActivity.user.getContacts().getCity();
            if (city.equals("Amman"))
                PersonalInfoFragment.city.setSelection(1);
            if (city.equals("Irbid"))
                PersonalInfoFragment.city.setSelection(2);
            if (city.equals("Zarqa"))
                PersonalInfoFragment.city.setSelection(3);
            if (city.equals("Balqa"))
                PersonalInfoFragment.city.setSelection(4);
            if (city.equals("Mafraq"))
                PersonalInfoFragment.city.setSelection(5);
            if (city.equals("Karak"))
                PersonalInfoFragment.city.setSelection(6);
            if (city.equals("Jerash"))
                PersonalInfoFragment.city.setSelection(7);
            if (city.equals("Madaba"))
                PersonalInfoFragment.city.setSelection(8);
            if (city.equals("Ajloun"))
                PersonalInfoFragment.city.setSelection(9);
            if (city.equals("Aqaba"))
                PersonalInfoFragment.city.setSelection(10);
            if (city.equals("Maan"))
                PersonalInfoFragment.city.setSelection(11);
            if (city.equals("Tafilah"))
                PersonalInfoFragment.city.setSelection(12);
        }


        ArrayList<String> genderList = new ArrayList<>();
        for (String str : getActivity().getResources().getStringArray(R.array.genders)) {
            genderList.add(str);
        }
        gender.setAdapter(new ListAdapter(getActivity(), genderList));
        if (!Utility.isEmptyOrNull(ProfileActivity.user.getGender())) {
            // Same shadowing as for city: "male" selects 1 and "female" selects 2, and any other
            // stored value leaves the default.
            String gender = ProfileActivity.user.getGender();
            if (gender.equals("male"))
                PersonalInfoFragment.gender.setSelection(1);
            if (gender.equals("female"))
                PersonalInfoFragment.gender.setSelection(2);
        }

        birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar starts at today's date, which is where the picker opens. The picked
                // date is formatted as day/month/year, so 5 March 2000 gives "05/03/2000".
                final java.util.Calendar calendar = java.util.Calendar.getInstance();
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so monthOfYear goes
                        // into set() unchanged. March arrives as 2.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        birthdate.setText(simpleDateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // When the user has no contacts object, every contact field stays null here, and only
        // birthdate and email are loaded.
        if (birthdateText == null)
            birthdateText = ProfileActivity.user.getBirthdate();
        if (emailText == null)
            emailText = ProfileActivity.user.getEmail();
        if (ProfileActivity.user.getContacts() != null) {
            if (cityText == null)
                cityText = ProfileActivity.user.getContacts().getCity();
            if (phoneText == null)
                phoneText = ProfileActivity.user.getContacts().getPhone();
            if (facebookText == null)
                facebookText = ProfileActivity.user.getContacts().getFacebook();
            if (googleText == null)
                googleText = ProfileActivity.user.getContacts().getGoogle();
            if (twitterText == null)
                twitterText = ProfileActivity.user.getContacts().getTwitter();
            if (instagramText == null)
                instagramText = ProfileActivity.user.getContacts().getInstagram();
            if (snapchatText == null)
                snapchatText = ProfileActivity.user.getContacts().getSnapchat();
            if (youtubeText == null)
                youtubeText = ProfileActivity.user.getContacts().getYoutube();
        }

        // Must run after the views are found and the text fields are loaded. The spinners are not
        // touched here because they were set above.
        reloadFragment();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Save_Personal_Info);
                // Position 0 leaves cityText at its previous value, so an earlier city is kept
                // when none is picked.
                if (city.getSelectedItemPosition() != 0)
                    cityText = city.getSelectedItem().toString();
                if (gender.getSelectedItemPosition() != 0) {
                    // Lower-cased to the form the fill-in code compares against. Gender is written
                    // at once, and only when a real choice is made.
                    genderText = gender.getSelectedItem().toString().toLowerCase();
                    EditProfileActivity.firebase.editText("Gender", genderText);
                }
                // Every text input is trimmed and stored, even when empty, so clearing a field
                // saves an empty string rather than keeping the old value.
                birthdateText = birthdate.getText().toString().trim();
                emailText = email.getText().toString().trim();
                phoneText = phone.getText().toString().trim();
                facebookText = facebook.getText().toString().trim();
                googleText = google.getText().toString().trim();
                twitterText = twitter.getText().toString().trim();
                instagramText = instagram.getText().toString().trim();
                snapchatText = snapchat.getText().toString().trim();
                youtubeText = youtube.getText().toString().trim();

                Contacts contacts = new Contacts();
                contacts.setCity(cityText);
                contacts.setEmail(emailText);
                contacts.setPhone(phoneText);
                contacts.setFacebook(facebookText);
                contacts.setGoogle(googleText);
                contacts.setTwitter(twitterText);
                contacts.setInstagram(instagramText);
                contacts.setSnapchat(snapchatText);
                contacts.setYoutube(youtubeText);
                // Birthdate is written as a single field and the rest as one Contacts object.
                // updateLocalUser is called last, after both writes.
                EditProfileActivity.firebase.editText("Birthdate", birthdateText);
                EditProfileActivity.firebase.editContacts(contacts);
                EditProfileActivity.firebase.updateLocalUser();

                Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * onCreateView must have run at least once first, otherwise the static EditText fields are
     * null and setText throws a NullPointerException. City and gender are not restored here.
     */
    public static void reloadFragment() {
        birthdate.setText(birthdateText);
        email.setText(emailText);
        phone.setText(phoneText);
        facebook.setText(facebookText);
        google.setText(googleText);
        twitter.setText(twitterText);
        instagram.setText(instagramText);
        snapchat.setText(snapchatText);
        youtube.setText(youtubeText);
    }
}
