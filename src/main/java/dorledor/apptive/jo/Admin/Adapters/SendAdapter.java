/*
 * Shows SendActivity.users as rows with a checkbox each. It keeps the selection in the static
 * usersHashMap, keyed by user id, which SendActivity checks before sending. The constructor wires
 * the select-all button. Each getView call wires that row's toggle and also re-attaches the shared
 * search and apply-filter button listeners. Applying a filter keeps the users that pass all five
 * predicates below. The predicates read the SendFilterDialog statics and the user field, which the
 * filter loop sets before each check.
 */
package dorledor.apptive.jo.Admin.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Admin.Activities.SendActivity;
import dorledor.apptive.jo.Admin.Dialogs.SendFilterDialog;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SendAdapter extends BaseAdapter{

    Context context;
    CardView cardView;
    ImageView imageView;
    TextView name;
    CheckBox checkBox;
    LayoutInflater layoutInflater;

    ArrayList<User> filteredUsers;
    User user;
    /**
     * The constructor replaces this map with an empty one, so each new adapter starts with nothing
     * selected. Keying by id means a user can be selected at most once.
     */
    public static HashMap<String, User> usersHashMap;

    public SendAdapter(final Context context){

        this.context = context;
        usersHashMap = new HashMap<>();
        filteredUsers = new ArrayList<>();

        SendActivity.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only counts are compared, not ids. With 5 users shown and 3 selected, a tap
                // selects all 5; a second tap clears the map. Selections of users hidden by a
                // filter also count toward the map's size.
                if (usersHashMap.size() != SendActivity.users.size()){
                    usersHashMap = new HashMap<>();
                    for (int i = 0; i < SendActivity.users.size(); i++) {
                        usersHashMap.put(SendActivity.users.get(i).getId(),SendActivity.users.get(i));
                    }
                } else {
                    usersHashMap = new HashMap<>();
                }

                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getCount() {
        return SendActivity.users.size();
    }

    @Override
    public Object getItem(int i) {
        return SendActivity.users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view is ignored, so the shared
        // fields above always refer to the row built last.
        view = LayoutInflater.from(context).inflate(R.layout.send_adapter,null);

        cardView = view.findViewById(R.id.card_view);

        imageView = view.findViewById(R.id.circular_image_view);
        name = view.findViewById(R.id.text_view);
        checkBox = view.findViewById(R.id.check_box);

        Glide.with(context)
                .load(SendActivity.users.get(i).getImage())
                .placeholder(R.drawable.default_image)
                .into(imageView);

        name.setText(SendActivity.users.get(i).getName());

        // The checkbox shows the map's state, so it stays correct each time rows are rebuilt after
        // notifyDataSetChanged.
        if (usersHashMap.get(SendActivity.users.get(i).getId()) != null){
            checkBox.setChecked(true);
        } else checkBox.setChecked(false);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (usersHashMap.get(SendActivity.users.get(i).getId()) != null){
                    usersHashMap.remove(SendActivity.users.get(i).getId());
                } else {
                    usersHashMap.put(SendActivity.users.get(i).getId(),SendActivity.users.get(i));
                }

                notifyDataSetChanged();

            }
        });

        // These two listeners are set again for every row drawn. When the list is empty, getView
        // never runs and the buttons get no listener from here.
        SendActivity.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendFilterDialog sendFilterDialog = new SendFilterDialog();
                sendFilterDialog.show(((FragmentActivity)context).getSupportFragmentManager(),"");

            }
        });

        SendActivity.applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                user = new User();
                filteredUsers = new ArrayList<>();

                // An earlier filter that left no users makes this one start again from the full
                // backup. Otherwise filters narrow the current list, so two filters applied in a
                // row combine.
                if (SendActivity.users.isEmpty()){
                    SendActivity.users = SendActivity.usersBackup;
                }

                for (int i = 0 ; i < SendActivity.users.size() ; i++){

                    user = SendActivity.users.get(i);

                    // The checks short-circuit in this order, so a user who fails the name check
                    // is never checked for age or favourites.
                    if (name() && location() && gender() && age() && favourites()) {
                        filteredUsers.add(user);
                    }

                }

                SendActivity.users = filteredUsers;

                if (SendActivity.users.isEmpty()) {
                    SendActivity.imageView.setVisibility(View.VISIBLE);
                }

                else {
                    SendActivity.imageView.setVisibility(View.GONE);
                }

                notifyDataSetChanged();

            }
        });

        return view;
    }

    public boolean name(){
        return user.getName().toLowerCase().contains(SendFilterDialog.name.toLowerCase());
    }

    public boolean location(){
        // Index 0 means any location. Otherwise the user's location name must equal the entry at
        // that index in SendFilterDialog.locations, and a user with no location fails.
        return (SendFilterDialog.location == 0 || (!Utility.isEmptyOrNull(user.getLocation()) && user.getLocation().getName().equals(SendFilterDialog.locations.get(SendFilterDialog.location))));
    }

    public boolean gender(){

        // A user with no gender fails even under "All". The filter values "Male" and "Female" are
        // compared with the lowercase stored values "male" and "female", and any other filter
        // value accepts any stored gender.
        boolean condition = false;

        if (!Utility.isEmptyOrNull(user.getGender())){

            if (SendFilterDialog.gender.equals("Male")){

                if (user.getGender().equals("male")){
                    condition = true;
                }

            } else if (SendFilterDialog.gender.equals("Female")){

                if (user.getGender().equals("female")){
                    condition = true;
                }

            } else condition = true;

        }

        return condition;
    }

    public boolean age(){

        boolean condition = false;
        int age;

        // Both bounds at 0 mean no age filter. Otherwise the range is inclusive and users without
        // a birthdate fail. For example, from 18 to 30 accepts age 23, while from 18 with a to of
        // 0 accepts no one.
        if (SendFilterDialog.fromAge == 0 && SendFilterDialog.toAge == 0){
            condition = true;
        } else {
            if (!Utility.isEmptyOrNull(user.getBirthdate())) {

                Calendar dob = Calendar.getInstance();
                Calendar today = Calendar.getInstance();

                // The birthdate is split on "/" as day, month (1-based, as stored), year.
                int day = Integer.parseInt(user.getBirthdate().split("/")[0]);
                int month = Integer.parseInt(user.getBirthdate().split("/")[1]);
                int year = Integer.parseInt(user.getBirthdate().split("/")[2]);

                // Calendar months are 0-based, so the stored month is shifted down by one.
                dob.set(year, month - 1, day);

                // Age is the year difference, less one if today's month and day come before the
                // birth month and day. For example, a year difference of 24 with the birthday not
                // yet reached gives 23.
                age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

                if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                        || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                        && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }

                if (SendFilterDialog.fromAge <= age && age <= SendFilterDialog.toAge) {
                    condition = true;
                }

            }
        }
        return condition;
    }

    public boolean favourites(){

        boolean condition = false;

        if (SendFilterDialog.favourites.isEmpty()){
            condition = true;
        } else {

            if (Utility.isEmptyOrNull(user.getFavourites())){

                condition = false;

            } else {

                // The labeled break leaves both loops at the first favourite the filter and the
                // user share. The false assignments only matter until a match is found.
                loopOuter:
                for (int i = 0; i < SendFilterDialog.favourites.size(); i++) {

                    for (int j = 0; j < user.getFavourites().size(); j++) {

                        if (SendFilterDialog.favourites.get(i).equals(user.getFavourites().get(j))) {
                            condition = true;
                            break loopOuter;
                        } else {
                            condition = false;
                        }

                    }

                }

            }
        }

        return condition;
    }

}
