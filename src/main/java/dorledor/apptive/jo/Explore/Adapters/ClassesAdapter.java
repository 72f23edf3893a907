/*
 * Binds a list of Class objects to rows. Each getView call inflates a new item_classes row, puts
 * the class name in the first text and the day and time, joined by one space, in the second. For
 * example, day "Monday" and time "18:00" show as "Monday 18:00". Item ids are the positions.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Class;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

/**
 * One 50 dp row per class: its name, then day and time. The hosts size the list to 50 dp per
 * class, so the rows must keep that height.
 */
public class ClassesAdapter extends BaseAdapter {

    Context context;
    ArrayList<Class> classes;

    public ClassesAdapter(Context context, ArrayList<Class> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the row's own layout height without
        // adding the row to the parent. The list adds it.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_classes, parent, false);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView time = (TextView) convertView.findViewById(R.id.time);

        name.setText(classes.get(position).getName());
        // This is plain string concatenation, so a null day or time is shown as "null".
        time.setText(classes.get(position).getDay() + " " + classes.get(position).getTime());

        return convertView;
    }
}
