/*
 * Lets the user pick a city for their profile location from a list fetched over HTTP. onCreateView
 * wires the views and starts getCities, which fills the spinner asynchronously through Volley. The
 * save button later reads whatever the spinner holds. The request queue is kept in a field so
 * onDestroyView can stop it when the view goes away. Saving writes the location through Firebase
 * and then asks Firebase to fetch the current user again.
 */
package dorledor.apptive.jo.Profile.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import dorledor.apptive.jo.Objects.Location;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDialog extends DialogFragment {

    Spinner spinner;

    Button button;

    ProgressBar progressBar;

    Dialog dialog;
    Firebase firebase;
    /**
     * A new queue is created on each getCities call, and the field is cleared in onDestroyView.
     */
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_city, container);
        firebase = Firebase.getInstance();
        dialog = getDialog();
        spinner = (Spinner) view.findViewById(R.id.spinner);
        button = (Button) view.findViewById(R.id.button);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts from the open profile's existing location so that only its name is
                // replaced. A fresh Location is used when the user has none yet.
                Location location = ProfileActivity.user.getLocation();
                if(location == null){
                    location = new Location();
                }
                // The spinner has no selection until getCities succeeds with at least one entry. A
                // click while loading, after a failed load or with an empty list therefore saves
                // nothing and leaves the dialog open.
                if(spinner.getSelectedItem() == null){
                    return;
                }
                location.setName(spinner.getSelectedItem().toString());
                firebase.editLocation(location);
                // Fetches the signed-in user again by id after the edit, with null as the second
                // argument.
                firebase.getUser(Utility.getUser(getActivity()).getId(),null);
                getDialog().dismiss();

            }
        });
        getCities(spinner,progressBar);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the queue made by getCities, if there is one, and drops it so that a later
        // getCities builds a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the progress bar and requests the CMS locations endpoint. On success it fills the
     * spinner with one entry per element of the response's "data" array, taken from each element's
     * "DataTypeContents" string. For example, a data array of two objects gives a two-item spinner
     * in the same order. Both failure paths hide the bar and show a toast.
     */
    public void getCities(final Spinner spinner, final ProgressBar progressBar) {

        progressBar.setVisibility(View.VISIBLE);
        final ArrayList<String> arrayList = new ArrayList<>();
        String url = getString(R.string.cms_link) + "MobileAPI/MobileAPI.asmx/GetLocations";
        // This constructor takes no request body, so Volley sends the request as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i ++){
                        arrayList.add(jsonArray.getJSONObject(i).getString("DataTypeContents"));
                    }
                    spinner.setAdapter(new ListAdapter(getActivity(),arrayList));
                    // Only reached on a successful parse. On a parse exception or an error
                    // response, the bar is hidden, a message is shown and no adapter is set.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(progressBar.getContext(), "Could not load cities", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "Could not load cities", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue = Volley.newRequestQueue(getActivity());
        // The timeout is 10 s, with up to 2 retries and a backoff multiplier of 2.0. Volley adds
        // timeout × multiplier to the timeout on each retry, so the three attempts wait 10 s, 30 s
        // and 90 s before the error listener runs.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000
                , 2, 2.0f);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);

    }
}
