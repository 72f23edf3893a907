/*
 * Builds main-menu tiles from three parallel lists, taking at each position a background image
 * resource, an icon resource and a label. The images list alone sets the item count and is what
 * getItem returns.
 */
package dorledor.apptive.jo.Main.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseAdapter {

    ArrayList<Integer> images;
    ArrayList<Integer> icons;
    ArrayList<String> names;
    Context context;
    TextView textView;
    ImageView background, icon;
    LayoutInflater layoutInflater;

    public MainMenuAdapter(Context context, ArrayList<Integer> images, ArrayList<Integer> icons, ArrayList<String> names) {
        this.context = context;
        this.images = images;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Because only images sets the count, icons and names need at least as many entries. For
        // example, three images with two names makes getView throw at position 2.
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new tile instead of reusing the recycled view, so every position is
        // built from scratch.
        view = LayoutInflater.from(context).inflate(R.layout.item_main_menu, null);

        background = view.findViewById(R.id.imageView);
        icon = view.findViewById(R.id.imageView1);
        textView = view.findViewById(R.id.textView);

        background.setBackgroundResource(images.get(i));
        icon.setBackgroundResource(icons.get(i));
        textView.setText(names.get(i));
        return view;
    }
}
