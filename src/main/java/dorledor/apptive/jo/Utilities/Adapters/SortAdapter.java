package dorledor.apptive.jo.Utilities.Adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sort screens' list of sort labels ("Distance", "A - Z", ...). The rows are the same one-line
 * rows as ListAdapter's; clicks are handled by the list's item click listener.
 */
public class SortAdapter extends ListAdapter {

    public SortAdapter(Context context, ArrayList<String> arrayList) {
        super(context, arrayList);
    }
}
