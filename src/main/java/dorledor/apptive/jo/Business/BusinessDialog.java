/*
 * Shows a dialog with no title bar where a user applies to list a business. It prefills the
 * applicant's name, phone and email from the stored user, fills the source spinner with fixed
 * options and asks Firebase for business categories. Picking "Other" opens OtherDialog, which
 * replaces the source list through the static source field. On submit it checks that every text
 * field is filled and the source is not "Other", and validates the email. It then builds a
 * Business, hands it to Firebase, logs an analytics event and dismisses.
 */
package dorledor.apptive.jo.Business;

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
import android.widget.Spinner;
import android.widget.Toast;

import dorledor.apptive.jo.Objects.Business;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class BusinessDialog extends DialogFragment {
    Dialog dialog;
    /**
     * These spinners are static, so OtherDialog and BusinessRequest can reach them without an
     * instance; the category spinner gets no adapter in this class.
     */
    public static Spinner category, source;
    EditText businessName, applicantName, phone, email;
    Button submit;
    public static ProgressBar progressBar;
    User user;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_business, container);
        dialog = getDialog();
        businessName = (EditText)view.findViewById(R.id.businessName);
        applicantName = (EditText)view.findViewById(R.id.applicantName);
        phone = (EditText)view.findViewById(R.id.phone);
        email = (EditText)view.findViewById(R.id.email);
        category = (Spinner)view.findViewById(R.id.category);
        source = (Spinner)view.findViewById(R.id.source);
        submit = (Button)view.findViewById(R.id.submit);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // The name is set unconditionally, but phone and email are prefilled only when non-empty,
        // so blank stored values leave those fields as inflated.
        user = SharedPreferences.getInstance(getActivity()).getUser();
        applicantName.setText(user.getName());
        if(!Utility.isEmptyOrNull(user.getPhone())){
            phone.setText(user.getPhone());
        }
        if(!Utility.isEmptyOrNull(user.getEmail())){
            email.setText(user.getEmail());
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        // The order matters: OtherDialog rebuilds this same list with the typed text inserted at
        // index 5, before "Other", and selects it.
        ArrayList<String> sources = new ArrayList<>();
        sources.add("From a friend");
        sources.add("Facebook ad");
        sources.add("Instagram ad");
        sources.add("Radio");
        sources.add("Your gym or sport centre");
        sources.add("Other");
        source.setAdapter(new ListAdapter(getActivity(), sources));

        source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is compared as text, so only the "Other" entry opens the dialog; the
                // initial selection at index 0, "From a friend", does not.
                String src = source.getItemAtPosition(position).toString();
                if(src.equals("Other")){
                    OtherDialog otherDialog = new OtherDialog();
                    otherDialog.show(getActivity().getSupportFragmentManager(),"");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Firebase.getInstance().getBusinessCategories();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptiness is judged on trimmed values, so a field holding only spaces counts as
                // empty; a source still on "Other" means no custom source was entered.
                if(businessName.getText().toString().trim().isEmpty() ||
                        applicantName.getText().toString().trim().isEmpty() ||
                        phone.getText().toString().trim().isEmpty() ||
                        email.getText().toString().trim().isEmpty() ||
                        source.getSelectedItem().toString().equals("Other")){
                    Toast.makeText(getActivity(),"Please fill all the fields",Toast.LENGTH_SHORT).show();
                }else{
                    // The email format is checked only after all fields are present, so an empty
                    // form gets the fill-all message rather than the email one.
                    if(!Utility.checkEmail(email.getText().toString().trim())){
                        Toast.makeText(getActivity(),"Wrong email address",Toast.LENGTH_SHORT).show();
                    }else {
                        Business business = new Business();
                        business.setBusinessName(businessName.getText().toString().trim());
                        business.setApplicantName(applicantName.getText().toString().trim());
                        business.setCategory(category.getSelectedItem().toString());
                        business.setPhone(phone.getText().toString().trim());
                        business.setEmail(email.getText().toString().trim());
                        business.setSource(source.getSelectedItem().toString());
                        // The thank-you toast is shown before submitBusinesses is called, so in
                        // this code it does not depend on that call's outcome.
                        Toast.makeText(getActivity(), "Thank you for your interest to join, our team will contact you soon", Toast.LENGTH_LONG).show();
                        Firebase.getInstance().submitBusinesses(business);
                        Utility.Analytics(getActivity(), Utility.Categories.List_Your_Business, Utility.Actions.Submit);
                        dismiss();
                    }
                }
            }
        });
        return view;
    }
}
