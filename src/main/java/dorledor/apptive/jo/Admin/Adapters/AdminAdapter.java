/*
 * Builds the rows of the admin menu list from a list of Option objects. Each getView call inflates
 * a new item_admin row and fills its label from getName and its background from the drawable id
 * that getImage returns. Item ids are the row positions.
 */
package dorledor.apptive.jo.Admin.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Option;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * Admin menu rows: the option's icon and name, like the drawer rows of NavigationDrawerAdapter.
 */
public class AdminAdapter extends BaseAdapter {

    Context context;
    ArrayList<Option> arrayList;
    LayoutInflater layoutInflater;
    /**
     * These two fields hold only the views of the row built last, because each getView call
     * overwrites them.
     */
    TextView textView;
    ImageView imageView;

    public AdminAdapter(Context context, ArrayList<Option> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The view passed in is ignored, so no row is recycled and every call inflates a new one.
        view = layoutInflater.inflate(R.layout.item_admin, null);
        textView = (TextView) view.findViewById(R.id.textView);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        textView.setText(arrayList.get(position).getName());
        // setBackgroundResource takes a resource id, so getImage must return a drawable id and not
        // a URL.
        imageView.setBackgroundResource(arrayList.get(position).getImage());
        return view;
    }
}
