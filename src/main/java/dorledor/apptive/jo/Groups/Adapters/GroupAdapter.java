/*
 * RecyclerView adapter that shows each Group as a row with its logo, name, "main - sub" category
 * and member count, and opens GroupActivity for the tapped group. The list is kept by reference,
 * not copied.
 */
package dorledor.apptive.jo.Groups.Adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Group;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Views.Holders;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<Holders.GroupHolder> {

    ArrayList<Group> groups;

    public GroupAdapter(ArrayList<Group> groups) {
        this.groups = groups;
    }

    @Override
    public Holders.GroupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group, viewGroup, false);

        return new Holders.GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(final Holders.GroupHolder holder, final int i) {

        // Glide shows placeholder_main until the logo loads, and dontAnimate skips the fade-in.
        Glide.with(holder.imageView.getContext()).load(groups.get(i).getLogo()).placeholder(R.drawable.placeholder_main).dontAnimate().into(holder.imageView);
        holder.name.setText(groups.get(i).getName());
        holder.category.setText(groups.get(i).getMainCategory() + " - " + groups.get(i).getSubCategory());

        // A group with a null members list shows "Members: 0" instead of throwing.
        if (groups.get(i).getMembers() != null){
            holder.size.setText("Members: " + groups.get(i).getMembers().size());
        } else {
            holder.size.setText("Members: 0");
        }

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole Group is passed as the "group" extra, so Group must be Serializable or
                // Parcelable for putExtra to accept it.
                Intent intent = new Intent(holder.imageView.getContext(), GroupActivity.class);
                intent.putExtra("group", groups.get(i));
                holder.imageView.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

}
