/*
 * Shows the personal-info layout for editing city, gender, email, birthdate, phone and social
 * handles, then saves them. onCreateView binds the views into static fields and fills the city and
 * gender spinners from string arrays. It preselects each spinner from ProfileActivity.user and
 * seeds the static text cache from the user only where a cached value is still null.
 * reloadFragment then copies the cached texts into the fields. The save button reads every field
 * back and writes gender and birthdate separately through EditProfileActivity.firebase. It bundles
 * the rest into a Contacts object for editContacts and finishes with updateLocalUser.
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
import java.util.Calendar;
import java.util.Locale;

public class EditProfileFragment2 extends Fragment {

    /**
     * Static views, shared by every instance and pointing at the views from the latest
     * onCreateView.
     */
    public static Spinner city;
    public static Spinner gender;
    public static EditText email;
    public static EditText birthdate;
    public static EditText phone;
    public static EditText facebook;
    public static EditText google;
    public static EditText twitter;
    public static EditText instagram;
    public static EditText snapchat;
    public static EditText youtube;
    Button save;

    /**
     * A static cache of the values to show. Once a value is non-null it survives view recreation
     * and is not reloaded from the user.
     */
    public static String cityText;
    public static String genderText;
    public static String emailText;
    public static String birthdateText;
    public static String phoneText;
    public static String facebookText;
    public static String googleText;
    public static String twitterText;
    public static String instagramText;
    public static String snapchatText;
    public static String youtubeText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);

        city = (Spinner) view.findViewById(R.id.city);
        gender = (Spinner) view.findViewById(R.id.gender);
        email = (EditText) view.findViewById(R.id.email);
        birthdate = (EditText) view.findViewById(R.id.birthdate);
        phone = (EditText) view.findViewById(R.id.phone);
        facebook = (EditText) view.findViewById(R.id.facebook);
        google = (EditText) view.findViewById(R.id.google);
        twitter = (EditText) view.findViewById(R.id.twitter);
        instagram = (EditText) view.findViewById(R.id.instagram);
        snapchat = (EditText) view.findViewById(R.id.snapchat);
        youtube = (EditText) view.findViewById(R.id.youtube);
        save = (Button) view.findViewById(R.id.save);

        /* Email */
        if (ProfileActivity.user.getType().equals("email")) {
            // For users whose type is "email", the email field can be neither focused nor given a
            // cursor, so it can't be typed into. Its text is still read back and saved.
            email.setFocusable(false);
            email.setCursorVisible(false);
        }

        /* City */
        ArrayList<String> list = new ArrayList<>();
        // The array's items are copied into a list because ListAdapter is built from an ArrayList.
        String[] cities = getActivity().getResources().getStringArray(R.array.cities);
        for (String city : cities) {
            list.add(city);
        }
        city.setAdapter(new ListAdapter(getActivity(), list));
        // The spinner is preselected only when the user has contacts with a non-empty city.
        // Otherwise it stays at position 0.
        if (ProfileActivity.user.getContacts() != null && !Utility.isEmptyOrNull(ProfileActivity.user.getContacts().getCity())) {
            String userCity = ProfileActivity.user.getContacts().getCity();
            // The fixed positions 1 to 12 assume the cities array lists these names in this order
            // after an entry at position 0. A city not named here leaves the spinner unchanged.
            if (userCity.equals("Amman"))
                city.setSelection(1);
            if (userCity.equals("Irbid"))
                city.setSelection(2);
            if (userCity.equals("Zarqa"))
                city.setSelection(3);
            if (userCity.equals("Balqa"))
                city.setSelection(4);
            if (userCity.equals("Mafraq"))
                city.setSelection(5);
            if (userCity.equals("Karak"))
                city.setSelection(6);
            if (userCity.equals("Jerash"))
                city.setSelection(7);
            if (userCity.equals("Madaba"))
                city.setSelection(8);
            if (userCity.equals("Ajloun"))
                city.setSelection(9);
            if (userCity.equals("Aqaba"))
                city.setSelection(10);
            if (userCity.equals("Maan"))
                city.setSelection(11);
            if (userCity.equals("Tafilah"))
                city.setSelection(12);
        }

        /* Gender */
        ArrayList<String> list1 = new ArrayList<>();
        // Filled the same way as the cities, from the genders string array.
        String[] genders = getActivity().getResources().getStringArray(R.array.genders);
        for (String gender : genders) {
            list1.add(gender);
        }
        gender.setAdapter(new ListAdapter(getActivity(), list1));
        // "male" selects position 1 and "female" position 2. Any other value leaves position 0.
        // The save handler lower-cases the selected item, so a "Male" entry at position 1 is
        // stored as "male" and selects the same position next time.
        if (!Utility.isEmptyOrNull(ProfileActivity.user.getGender())) {
            String userGender = ProfileActivity.user.getGender();
            if (userGender.equals("male"))
                gender.setSelection(1);
            if (userGender.equals("female"))
                gender.setSelection(2);
        }

        // Birthdate and email come straight from the user. The other texts are filled only when
        // the user has a contacts object, and otherwise stay null.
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
        // The spinners are set above, and reloadFragment only fills the text fields.
        reloadFragment();

            /* Birthdate */
        birthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at today's date, not at the date already in the field.
                final Calendar calendar = Calendar.getInstance();
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, as Calendar expects. Picking 5 March 1990
                        // passes 2 for March and yields "05/03/1990". Locale.US keeps the digits
                        // ASCII.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        birthdate.setText(simpleDateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        /* Save Button */
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(getActivity(), Utility.Categories.Profile, Utility.Actions.Save_Personal_Info);
                // Position 0 counts as no choice, so cityText keeps its earlier value, either
                // loaded or from a previous save.
                if (city.getSelectedItemPosition() != 0)
                    cityText = city.getSelectedItem().toString();
                // Gender is written only when a real option is chosen. It is lower-cased so the
                // preselection above can match "male" or "female".
                if (gender.getSelectedItemPosition() != 0) {
                    genderText = gender.getSelectedItem().toString().toLowerCase();
                    EditProfileActivity.firebase.editText("Gender", genderText);
                }
                // All text fields are trimmed into the static cache, so a later view rebuild shows
                // exactly what was saved.
                birthdateText = birthdate.getText().toString().trim();
                emailText = email.getText().toString().trim();
                phoneText = phone.getText().toString().trim();
                facebookText = facebook.getText().toString().trim();
                googleText = google.getText().toString().trim();
                twitterText = twitter.getText().toString().trim();
                instagramText = instagram.getText().toString().trim();
                snapchatText = snapchat.getText().toString().trim();
                youtubeText = youtube.getText().toString().trim();
                // A new Contacts is built from the cache. Every contact field is written on each
                // save, so an emptied field is stored as an empty string.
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
                EditProfileActivity.firebase.editText("Birthdate", birthdateText);
                EditProfileActivity.firebase.editContacts(contacts);
                // Called after the gender, birthdate and contacts edits above.
                EditProfileActivity.firebase.updateLocalUser();
                Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /* Reload Fragment */
    public static void reloadFragment() {
        // Static, so it writes into the views from the last onCreateView. It must run after those
        // views exist.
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
