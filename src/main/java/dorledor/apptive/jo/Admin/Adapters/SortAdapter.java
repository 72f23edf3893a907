/*
 * Shows the titles of one AdminFragment list, or the link for sponsors, and records the rank the
 * admin gives each row in the static numbers array. AdminSortActivity reads that array when
 * saving. Tapping an unranked row gives it the next rank. Tapping a ranked row clears its rank and
 * moves every higher rank down by one. This keeps the ranks a gap-free 1..counter.
 */
package dorledor.apptive.jo.Admin.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {

    Context context;

    String type;
    ArrayList<String> titles;
    /**
     * numbers[i] is row i's 1-based rank, and 0 means unranked. It is static so AdminSortActivity
     * can read it, and each constructor call replaces it.
     */
    public static int[] numbers;
    /**
     * Holds the highest rank given so far, which is also how many rows are ranked.
     */
    int counter = 0;

    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    TextView title, number;

    public SortAdapter(Context context, String type) {

        this.context = context;
        this.type = type;
        this.titles = new ArrayList<>();

        if (type.equals("explore")){

            this.numbers = new int[AdminFragment.exploreArrayList.size()];
            for (int i = 0 ; i < AdminFragment.exploreArrayList.size() ; i++){
                titles.add(AdminFragment.exploreArrayList.get(i).getName());
            }

        } else if (type.equals("favourites")){

            this.numbers = new int[AdminFragment.favouritesArrayList.size()];
            for (int i = 0 ; i < AdminFragment.favouritesArrayList.size() ; i++){
                titles.add(AdminFragment.favouritesArrayList.get(i).getName());
            }

        } else if (type.equals("deals")){

            this.numbers = new int[AdminFragment.dealsArrayList.size()];
            for (int i = 0 ; i < AdminFragment.dealsArrayList.size() ; i++){
                titles.add(AdminFragment.dealsArrayList.get(i).getName());
            }

        } else {

            // Any type other than the three matched above uses the sponsors list, and each row
            // shows the sponsor's link as its title.
            this.numbers = new int[AdminFragment.sponsorsArrayList.size()];
            for (int i = 0 ; i < AdminFragment.sponsorsArrayList.size() ; i++){
                titles.add(AdminFragment.sponsorsArrayList.get(i).getLink());
            }

        }

    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.titles.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        view = LayoutInflater.from(this.context).inflate(R.layout.sort_adapter,null);

        linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        title = (TextView) view.findViewById(R.id.title);
        number = (TextView) view.findViewById(R.id.number);

        title.setText(titles.get(i));

        // Rows are inflated fresh, so a row with rank 0 simply keeps the layout's own text for the
        // number.
        if (this.numbers[i] != 0) {
            number.setText(numbers[i] + "");
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (numbers[i] == 0) {
                        counter++;
                        numbers[i] = counter;
                    } else {
                        // For example, ranks {1, 2, 3} with the rank-2 row tapped become {1, 0, 2}
                        // and counter drops to 2. The next unranked row tapped then gets rank 3.
                        int tmp = numbers[i];
                        numbers[i] = 0;
                        for (int j = 0; j < numbers.length; j++) {
                            if (numbers[j] > tmp) {
                                numbers[j]--;
                            }
                        }
                        counter--;
                    }

                    notifyDataSetChanged();
                }
        });

        return view;
    }
}
