package dorledor.apptive.jo.Admin.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import dorledor.apptive.jo.Admin.Dialogs.SendFilterDialog;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * Check list of one favourite category's details. Checking a row adds its text to
 * SendFilterDialog.favourites, which SendAdapter filters users by; unchecking removes it.
 */
public class SendDetailsAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> favourites;
    CheckBox checkBox;

    public SendDetailsAdapter(Context context, ArrayList<String> favourites) {
        this.context = context;
        this.favourites = favourites;
    }

    @Override
    public int getCount() {
        return favourites.size();
    }

    @Override
    public Object getItem(int position) {
        return favourites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_send_details, null);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        checkBox.setText(favourites.get(position));

        // The checked state is set before the listener is attached, so restoring it does not
        // change the selection.
        checkBox.setChecked(SendFilterDialog.favourites.contains(favourites.get(position)));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SendFilterDialog.favourites.add(favourites.get(position));
                } else {
                    SendFilterDialog.favourites.remove(favourites.get(position));
                }
            }
        });
        return view;
    }
}
