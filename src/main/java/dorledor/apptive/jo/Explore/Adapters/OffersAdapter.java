/*
 * Builds list rows for the offers list the caller passes in, writing each offer's name, details
 * and price into a row and giving the row's button a click listener. A recycled row is reused, so
 * every view in it is looked up again and overwritten on each call.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Offer;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class OffersAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so changes the caller makes to this list show through getCount and
     * getView on the next refresh.
     */
    ArrayList<Offer> offers;
    LayoutInflater layoutInflater;
    Offer offer;
    TextView name, details, price;
    Button button;

    public OffersAdapter(Context context, ArrayList<Offer> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        System.out.println(1);
        System.out.println(1);
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list view has none to recycle. A recycled row's old
        // listener is replaced further down, because setOnClickListener keeps only one listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offer, null);
        }

        // offer and the view fields are overwritten on every call, so they only hold the row built
        // most recently.
        offer = offers.get(position);

        name = (TextView) convertView.findViewById(R.id.name);
        details = (TextView) convertView.findViewById(R.id.details);
        price = (TextView) convertView.findViewById(R.id.price);
        button = (Button) convertView.findViewById(R.id.button);

        name.setText(offer.getName());
        details.setText(offer.getDetails());
        price.setText(offer.getPrice());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.checkIfGuest(context)) {

                }
            }
        });

        return convertView;
    }

}
