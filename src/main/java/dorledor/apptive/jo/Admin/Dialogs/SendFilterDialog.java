/*
 * Collects filter criteria for the admin send screen: a favourite category, a location, a name, a
 * gender and an age range. It hands them to SendActivity by writing them into static fields and
 * then clicking its applyFilter view. Categories and locations come from two web calls sharing one
 * Volley queue, and their lists are kept in static fields. The fetch runs only when
 * Utility.isEmptyOrNull(names) holds; otherwise the cached lists are reused and the form is
 * refilled from the last applied values. Picking a category other than All opens
 * SendFilterDetailsDialog with that category's detail strings.
 */
package dorledor.apptive.jo.Admin.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dorledor.apptive.jo.Admin.Activities.SendActivity;
import dorledor.apptive.jo.Objects.Favourite;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendFilterDialog extends DialogFragment {

    /**
     * Category objects aligned by index with names, so one spinner position indexes both lists.
     * Index 0 is the All entry, which has an empty list.
     */
    public static ArrayList<Favourite> mainCategories;
    /**
     * Scratch list for the category being parsed. Each category gets a fresh one, so earlier
     * categories keep their own lists.
     */
    public static ArrayList<String> subCategories;
    public static ArrayList<String> names;
    public static ArrayList<String> locations;

    /**
     * Reset to an empty list when All is chosen or when categories are refetched. The details
     * dialog receives the category's own list, not this one.
     */
    public static ArrayList<String> favourites;
    /**
     * Last applied filter values. They are static, so they survive dismissal and are used to
     * refill the form; 0 for either age means no bound was entered.
     */
    public static String name = "";
    public static String gender = "All";
    public static int fromAge = 0,toAge = 0;
    /**
     * Spinner position in locations, where 0 is All.
     */
    public static int location = 0;
    /**
     * Per instance, so each new dialog skips the first selection callback on the cached path. That
     * callback comes from the spinner's initial selection, not from the user.
     */
    boolean flag = false;
    Favourite favourite;

    Dialog dialog;
    Spinner favouritesSpinner,locationsSpinner;
    RadioButton all,male,female;
    EditText editText;
    TextView from,to;
    Button button;
    ProgressBar progressBar;
    /**
     * Static, so every dialog instance uses one queue. It is built from the application context,
     * so it is not tied to the activity.
     */
    private static RequestQueue sharedQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_filter_dialog,container);
        favouritesSpinner = (Spinner)view.findViewById(R.id.favourite);
        locationsSpinner = (Spinner)view.findViewById(R.id.locations);
        all = (RadioButton)view.findViewById(R.id.all);
        male = (RadioButton)view.findViewById(R.id.male);
        female = (RadioButton)view.findViewById(R.id.female);
        editText = (EditText)view.findViewById(R.id.nameText);
        from = (TextView)view.findViewById(R.id.from);
        to = (TextView)view.findViewById(R.id.to);
        button = (Button)view.findViewById(R.id.filter);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().toString().trim().isEmpty())
                    name = "";
                else
                    name = editText.getText().toString().trim();
                location = locationsSpinner.getSelectedItemPosition();
                if(all.isChecked())
                    gender = "All";
                else if(male.isChecked())
                    gender = "Male";
                else
                    gender = "Female";
                // Empty age fields become 0, the value that means unset and that is left out when
                // the form is refilled.
                if(from.getText().toString().isEmpty())
                    fromAge = 0;
                else
                    fromAge = Integer.parseInt(from.getText().toString());
                if(to.getText().toString().isEmpty())
                    toAge = 0;
                else
                    toAge = Integer.parseInt(to.getText().toString());

                // All statics are written before this click, so the activity's handler reads the
                // new values. The dialog closes right after.
                SendActivity.applyFilter.performClick();
                dismiss();
            }
        });

        // On the first opening both fetches run together. The cached branch below only rebuilds
        // the adapters and restores the fields.
        if(Utility.isEmptyOrNull(names)){
            getCategories();
            getLocations();
        }else{
            favouritesSpinner.setAdapter(new ListAdapter(getActivity(),names));
            locationsSpinner.setAdapter(new ListAdapter(getActivity(),locations));

            favouritesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    /*
                        the first call (initial selection) is skipped;
                        position 0 ("All") clears favourites,
                        any other position shows the category's details
                    */
                    if(flag){
                        if(position != 0){
                            SendFilterDetailsDialog dialog = new SendFilterDetailsDialog();
                            Bundle bundle = new Bundle();
                            // The position indexes mainCategories directly, which works because
                            // names and mainCategories were reversed together.
                            bundle.putStringArrayList("favourites",mainCategories.get(position).getList());
                            dialog.setArguments(bundle);
                            dialog.show(getActivity().getSupportFragmentManager(),"");
                        }else{
                            favourites = new ArrayList<>();
                        }
                    }else{
                        flag = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Restores the last applied values. The category spinner is not restored and starts at
            // its first entry.
            editText.setText(name);
            locationsSpinner.setSelection(location);
            if(gender.equals("All"))
                all.setChecked(true);
            else if(gender.equals("Male"))
                male.setChecked(true);
            else
                female.setChecked(true);
            if(fromAge != 0)
                from.setText(fromAge + "");
            if(toAge != 0)
                to.setText(toAge + "");
        }
        return view;
    }

    /**
     * Creates the queue lazily on first use; later calls, from any instance, return the same
     * queue.
     */
    private RequestQueue getRequestQueue(){
        if(sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        return sharedQueue;
    }

    public void getCategories(){
        // Fresh lists replace any earlier ones before the request goes out, so names stays empty
        // until the response arrives.
        favourites = new ArrayList<>();
        mainCategories = new ArrayList<>();
        subCategories = new ArrayList<>();
        names = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetFavouriteItems";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    favourites = new ArrayList<String>();
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Each entry supplies a Name and a FavList of objects whose Details strings
                    // form that category's list.
                    for(int i = 0;i<jsonArray.length();i++){

                        favourite = new Favourite();
                        subCategories = new ArrayList<String>();

                        favourite.setName(jsonArray.getJSONObject(i).getString("Name"));
                        names.add(jsonArray.getJSONObject(i).getString("Name"));

                        JSONArray array = jsonArray.getJSONObject(i).getJSONArray("FavList");
                        for(int j = 0;j<array.length();j++){
                            subCategories.add(array.getJSONObject(j).getString("Details"));
                        }
                        // Details are stored in reverse server order: FavList details d1, d2, d3
                        // become d3, d2, d1.
                        Collections.reverse(subCategories);
                        favourite.setList(subCategories);

                        mainCategories.add(favourite);
                    }

                    //add all option
                    favourite = new Favourite();
                    favourite.setName("All");
                    favourite.setList(new ArrayList<String>());
                    mainCategories.add(favourite);
                    names.add("All");
                    // All is appended last and both lists are then reversed. This puts All at
                    // position 0 and the server categories in reverse order, with indices still
                    // aligned. Example: server order A, B gives names A, B, All, then All, B, A,
                    // and mainCategories matches.
                    Collections.reverse(mainCategories);
                    Collections.reverse(names);
                    favouritesSpinner.setAdapter(new ListAdapter(getActivity(),names));

                    // There is no flag here, so the spinner's initial callback at position 0 runs
                    // and only resets favourites.
                    favouritesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    /*
                        position 0 ("All") clears favourites,
                        any other position shows the category's details
                    */
                            if(position != 0){
                                SendFilterDetailsDialog dialog = new SendFilterDetailsDialog();
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("favourites",mainCategories.get(position).getList());
                                dialog.setArguments(bundle);
                                dialog.show(getActivity().getSupportFragmentManager(),"");
                            }else{
                                favourites = new ArrayList<>();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    progressBar.setVisibility(View.GONE);
                }catch(Exception e){
                    // Entries parsed before the failure are dropped, so the next opening fetches
                    // again.
                    names.clear();
                    mainCategories.clear();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        // Initial timeout of 10 s, up to two retries, backoff multiplier 2. Volley grows the
        // timeout to 30 s and then 90 s on the retries.
        RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000,2,2);
        jsonObjectRequest.setRetryPolicy(mRetryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    public void getLocations(){
        progressBar.setVisibility(View.VISIBLE);
        // All is added before the request, so it stays at index 0 on success, on parse failure and
        // on network failure.
        locations = new ArrayList<>();
        locations.add("All");
        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetLocations";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for(int i = 0;i<jsonArray.length();i++){
                        locations.add(jsonArray.getJSONObject(i).getString("DataTypeContents"));
                    }
                    locationsSpinner.setAdapter(new ListAdapter(locationsSpinner.getContext(),locations));
                    progressBar.setVisibility(View.GONE);
                }catch(Exception e){
                    // A parse failure drops any locations added before it, leaving only All.
                    locations.subList(1, locations.size()).clear();
                    locationsSpinner.setAdapter(new ListAdapter(locationsSpinner.getContext(),locations));
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner still gets a list holding just All.
                locationsSpinner.setAdapter(new ListAdapter(locationsSpinner.getContext(),locations));
                progressBar.setVisibility(View.GONE);
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        // Same retry settings as the category request.
        RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000,2,2);
        jsonObjectRequest.setRetryPolicy(mRetryPolicy);
        requestQueue.add(jsonObjectRequest);
    }
}
