/*
 * Binds a list of Veneal items to RecyclerView rows, in an event layout for the types "event" and
 * "schedule" and in a deal layout for any other type. Items whose mainType is "user" get a delete
 * button, which asks for confirmation, deletes the item through Firebase, removes it from the list
 * and may leave the screen once the list is empty. Other items show their provider and cover
 * image. Event rows show time and, when flag is set, date; deal rows show a price. Tapping any row
 * opens VenealActivity, with the whole item for user items and with date, id and type for the
 * rest.
 */
package dorledor.apptive.jo.Utilities.Adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Events.Fragments.EventListFragment;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;

public class VenealAdapter extends RecyclerView.Adapter<Holders.VenealHolder> {

    ArrayList<Veneal> veneals;
    String type;
    /**
     * Decides whether event rows show their date and whether deleting the last item leaves the
     * screen.
     */
    boolean flag;

    public VenealAdapter(ArrayList<Veneal> veneals, String type, boolean flag) {
        this.veneals = veneals;
        this.type = type;
        this.flag = flag;

        // Shows the static empty-state image on EventListFragment when a schedule starts empty;
        // this image must already exist.
        if (Utility.isEmptyOrNull(veneals) && type.equals("schedule"))
            EventListFragment.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public Holders.VenealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any type other than "event" or "schedule" falls through to the deal layout.
        if (type.equals("event") || type.equals("schedule"))
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal, parent, false);

        return new Holders.VenealHolder(view);
    }

    @Override
    public void onBindViewHolder(final Holders.VenealHolder holder, final int position) {
        Veneal veneal = veneals.get(position);

        if (type.equals("schedule"))
            holder.line.setBackgroundColor(holder.line.getContext().getResources().getColor(R.color.blue));

        // Items of mainType "user" are the only ones offered for deletion; they show no provider
        // and always use the placeholder image.
        if (veneal.getMainType() != null && veneal.getMainType().equals("user")) {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.provider.setVisibility(View.GONE);
            Glide.with(holder.imageView.getContext()).load(R.drawable.placeholder_apptive).dontAnimate().into(holder.imageView);

            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards taps on the wider layout to the button so both open the same
                    // dialog.
                    holder.button.performClick();
                }
            });

            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AlertDialog alertDialog = new AlertDialog.Builder(holder.button.getContext()).create();
                    alertDialog.setMessage("Are you sure you want to delete?");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Utility.Analytics(holder.button.getContext(), Utility.Categories.My_Schedule, Utility.Actions.Delete_Event);

                            // The remote delete is issued first; the local list is then changed by
                            // the position captured when this row was bound.
                            Firebase.getInstance().deleteVeneal(veneals.get(position));

                            veneals.remove(position);
                            // Rebinds every row so that the captured positions match the shortened
                            // list again.
                            notifyDataSetChanged();

                            dialog.dismiss();

                            // Leaves the screen only when the last item is gone and flag is false;
                            // the cast requires the button's context to be an Activity.
                            if (veneals.isEmpty() && !flag)
                                ((Activity) holder.button.getContext()).onBackPressed();
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        } else {

            // For non-user items the delete button is hidden only in schedules, and its layout
            // only in event or schedule rows.
            if (type.equals("schedule"))
                holder.button.setVisibility(View.GONE);

            if (type.equals("event") || type.equals("schedule"))
                holder.buttonLayout.setVisibility(View.GONE);

            holder.provider.setVisibility(View.VISIBLE);
            // Shows "name - speciality", or just the name when the speciality is empty or null;
            // getProvider must not be null here.
            if (!Utility.isEmptyOrNull(veneal.getProvider().getSpeciality()))
                holder.provider.setText(veneal.getProvider().getName() + " - " + veneal.getProvider().getSpeciality());
            else
                holder.provider.setText(veneal.getProvider().getName());

            Glide.with(holder.imageView.getContext()).load(veneal.getCover()).placeholder(R.drawable.placeholder_apptive).dontAnimate().into(holder.imageView);
        }

        holder.name.setText(veneal.getName());

        // The location row is shown only when both the location and its name exist.
        if (veneal.getLocation() != null && veneal.getLocation().getName() != null) {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.location.setText(veneal.getLocation().getName());
        } else
            holder.locationLayout.setVisibility(View.GONE);

        if (type.equals("event") || type.equals("schedule")) {

            if (!Utility.isEmptyOrNull(veneal.getTime())) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.time.setText(veneal.getTime());
            } else
                holder.timeLayout.setVisibility(View.GONE);

            if (flag) {
                holder.dateLayout.setVisibility(View.VISIBLE);
                // Replaces every dash in the date string with a slash; getDate must not be null
                // when flag is set.
                holder.date.setText(veneal.getDate().replaceAll("-", "/"));
            } else
                holder.dateLayout.setVisibility(View.GONE);

        } else {
            // Hides the price when it is null or zero.
            if (!Utility.isEmptyOrNull(veneal.getPrice()) && veneal.getPrice() != 0.0) {
                holder.priceLayout.setVisibility(View.VISIBLE);
                // The double is turned to text and a trailing ".0" is cut, so 5.0 shows "5 JOD"
                // while 5.5 stays "5.5 JOD".
                holder.price.setText((veneal.getPrice() + "").replaceAll("\\.0$", "") + " JOD");
            } else
                holder.priceLayout.setVisibility(View.GONE);
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(holder.linearLayout.getContext(), VenealActivity.class);

                // User items are passed whole; other items are passed by date and id for
                // VenealActivity to look up.
                if (veneals.get(position).getMainType() != null && veneals.get(position).getMainType().equals("user"))
                    intent.putExtra("veneal", veneals.get(position));
                else {
                    intent.putExtra("date", veneals.get(position).getDate());
                    intent.putExtra("id", veneals.get(position).getId());
                    // Schedule rows send the item's own mainType rather than the adapter's type
                    // "schedule".
                    if (type.equals("schedule"))
                        intent.putExtra("type", veneals.get(position).getMainType());
                    else
                        intent.putExtra("type", type);
                }

                holder.linearLayout.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return veneals.size();
    }

}
