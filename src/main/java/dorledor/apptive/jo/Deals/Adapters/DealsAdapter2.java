/*
 * Lays out deal lists as a grid of tappable colored tiles, where tapping a tile opens
 * DealsListActivity for that list. The first row shows list 0 alone, and each later row i pairs
 * lists 2i-1 and 2i. getView fills shared view fields for the row it builds, and setColor then
 * reads those same fields, so setColor must run right after the paired views are bound. Tile
 * colors step through the five orange shades so that list k gets colors[k % 5].
 */
package dorledor.apptive.jo.Deals.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Deals.Activities.DealsActivity;
import dorledor.apptive.jo.Deals.Activities.DealsListActivity;
import dorledor.apptive.jo.Objects.List2;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class DealsAdapter2 extends BaseAdapter {

    /**
     * Five shades used in turn. Index 0 goes to the single first row and to list 5, list 10 and so
     * on.
     */
    int[] colors={R.color.orange_1,R.color.orange_2,R.color.orange_3,R.color.orange_4,R.color.orange_5};
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<List2> lists;
    /**
     * Rebound on every getView call, so these only ever hold the views of the row built most
     * recently.
     */
    ImageView background,icon,background1,icon1,background2,icon2;
    TextView textView;
    /**
     * Index of the right-hand list in the row being built. Its left neighbour is position - 1.
     */
    int position;
    TextView textView1;
    TextView textView2;

    public DealsAdapter2(Context context, ArrayList<List2> lists) {
        this.context = context;
        this.lists = lists;
    }

    // The first row holds one item, every further row holds two
    @Override
    public int getCount() {
        // Three lists give 3/2+1 = 2 rows (0 | 1,2). Four lists give 3 rows (0 | 1,2 | 3,-), and
        // the last row's missing right item is handled in getView.
        return lists.isEmpty() ? 0 : lists.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Row 0 uses a single-tile layout. Every other row uses the two-tile layout.
        if (i == 0) {
            // A fresh view is inflated on each call and the recycled view is ignored, so the
            // shared fields always point at the newly built row.
            view = layoutInflater.from(context).inflate(R.layout.item_explore_list, null);
            background = view.findViewById(R.id.background);
            icon = view.findViewById(R.id.icon);
            textView = view.findViewById(R.id.textView);

            Glide.with(DealsActivity.context).load(lists.get(0).getImage()).into(icon);
            textView.setText(lists.get(0).getName());

            background.setBackgroundResource(colors[0]);

            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDealsListActivity(0);
                }
            });
        } else {
            view = layoutInflater.from(context).inflate(R.layout.item_deal_anas2222, null);
            background1 = view.findViewById(R.id.background1);
            icon1 = view.findViewById(R.id.icon1);
            textView1 = view.findViewById(R.id.textView1);
            background2 = view.findViewById(R.id.background2);
            icon2 = view.findViewById(R.id.icon2);
            textView2 = view.findViewById(R.id.textView2);

            // For row 2: position = 4, the left tile shows list 3 and the right tile shows list 4.
            position = i * 2;

            Glide.with(DealsActivity.context).load(lists.get(position - 1).getImage()).into(icon1);
            textView1.setText(lists.get(position - 1).getName());
            // The right tile is filled only if that list exists. With four lists, row 2 has no
            // list 4, so textView2 keeps its layout text.
            if (lists.size() > position) {
                Glide.with(DealsActivity.context).load(lists.get(position).getImage()).into(icon2);
                textView2.setText(lists.get(position).getName());
            }

            // The listeners recompute the index from the captured i rather than reading the shared
            // position field, which a later getView call will have overwritten by click time.
            background1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDealsListActivity((i * 2) - 1);
                }
            });
            background2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDealsListActivity(i * 2);
                }
            });

            // This must follow the binding above, since setColor reads textView1/textView2 to
            // decide which tiles to hide.
            setColor(i);
        }

        return view;
    }

    public void startDealsListActivity(int position){
        Intent intent = new Intent(context, DealsListActivity.class);
        // List2 is sent under the key "list" through Intent.putExtra, so it travels as a
        // Serializable or Parcelable extra.
        intent.putExtra("list", lists.get(position));
        context.startActivity(intent);
    }

    /**
     * The position argument is a row number. Rows above 5 are reduced by 5 until they fall in
     * 1..5, so row 6 colors like row 1 and row 11 also colors like row 1.
     */
    public void setColor(int position){
        if (position > 5){
            setColor(position - 5 );
        }
        else{
            // Row r's tiles hold lists 2r-1 and 2r, so each branch picks colors[(2r-1) % 5] and
            // colors[2r % 5]. For example, row 3 holds lists 5 and 6 and gets colors 0 and 1.
            if (position == 1) {
                background1.setBackgroundResource(colors[1]);
                background2.setBackgroundResource(colors[2]);
            }
            else if(position == 2){
                background1.setBackgroundResource(colors[3]);
                background2.setBackgroundResource(colors[4]);
            }
            else if(position == 3){
                background1.setBackgroundResource(colors[0]);
                background2.setBackgroundResource(colors[1]);
            }
            else if(position == 4){
                background1.setBackgroundResource(colors[2]);
                background2.setBackgroundResource(colors[3]);
            }
            else{
                background1.setBackgroundResource(colors[4]);
                background2.setBackgroundResource(colors[0]);
            }
            // A tile whose name text is empty is made INVISIBLE. It still keeps its space in the
            // row, and it takes no taps.
            if (textView1.getText().toString().isEmpty()){
                background1.setVisibility(View.INVISIBLE);
            }
            if (textView2.getText().toString().isEmpty()){
                background2.setVisibility(View.INVISIBLE);
            }
        }
    }

}
