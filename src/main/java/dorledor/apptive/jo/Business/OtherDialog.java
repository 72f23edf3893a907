/*
 * Collects a free-text source after "Other" is picked in BusinessDialog. On a non-empty entry it
 * replaces the static source spinner's adapter with the fixed options plus the typed text, selects
 * that text and closes. An empty or blank entry leaves the dialog open.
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
import android.widget.Button;
import android.widget.EditText;

import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.ListAdapter;

import java.util.ArrayList;

public class OtherDialog extends DialogFragment {
    Dialog dialog;
    EditText editText;
    Button button;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_other, container);
        dialog = getDialog();
        editText = (EditText)view.findViewById(R.id.editText);
        button = (Button)view.findViewById(R.id.button);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editText.getText().toString().trim().isEmpty()) {
                    ArrayList<String> sources = new ArrayList<>();
                    sources.add("From a friend");
                    sources.add("Facebook ad");
                    sources.add("Instagram ad");
                    sources.add("Radio");
                    sources.add("Your gym or sport centre");
                    // The typed text goes at index 5, between the fixed options and "Other". For
                    // example, typing "Podcast" yields seven items, with "Podcast" at index 5 and
                    // "Other" still last for another custom entry.
                    sources.add(editText.getText().toString().trim());
                    sources.add("Other");
                    BusinessDialog.source.setAdapter(new ListAdapter(getActivity(), sources));
                    // Index 5 is the typed text, so the spinner no longer shows "Other" and
                    // BusinessDialog's submit check can pass.
                    BusinessDialog.source.setSelection(5);
                    dialog.dismiss();
                }
            }
        });
        return view;
    }
}
