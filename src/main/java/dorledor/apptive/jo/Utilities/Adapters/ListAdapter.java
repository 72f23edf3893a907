package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * One line of text per string, for list views and spinners alike. getItem gives the string, so
 * callers read the picked value with getSelectedItem().toString(). Rows do not take clicks; the
 * list's item click listener does the work.
 */
public class ListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> arrayList;
    LayoutInflater layoutInflater;
    TextView textView;

    public ListAdapter(Context context, ArrayList<String> arrayList) {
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
        view = layoutInflater.inflate(R.layout.item_list, null);
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(arrayList.get(position));
        return view;
    }
}
