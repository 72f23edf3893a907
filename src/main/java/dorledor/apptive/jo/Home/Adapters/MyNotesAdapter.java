/*
 * Binds a list of notes to rows and wires each row's two touch targets to editing and deleting.
 * getView builds each row anew and captures its position in both listeners, so the edit screen
 * receives the index to write the note back to, and the delete removes that same index. Deletion
 * acts on the static MyNotesActivity.myNotes rather than the adapter's own field, saves it through
 * Firebase.editMyNotes and then redraws the rows.
 */
package dorledor.apptive.jo.Home.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorledor.apptive.jo.Home.Activities.MyNoteActivity;
import dorledor.apptive.jo.Home.Activities.MyNotesActivity;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * Rows of the user's notes: title and date. A tap opens the note in MyNoteActivity; the button
 * deletes it after a confirmation.
 */
public class MyNotesAdapter extends BaseAdapter {

    Context context;
    /**
     * The rows shown; getCount and getView read it by index, so it must not be null.
     */
    ArrayList<Note> notes;

    public MyNotesAdapter(Context context, ArrayList<Note> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's index doubles as its id, so the ids of later rows change when a note above
        // them is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is replaced, so nothing
        // carries over from a previous row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_my_notes, null);

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        Button button = (Button) convertView.findViewById(R.id.button);

        title.setText(notes.get(position).getTitle());
        date.setText(notes.get(position).getDate());

        // MyNoteActivity writes the edited note back to MyNotesActivity.myNotes at this position.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyNoteActivity.class);
                // The note fills the editor and position tells it which list entry to replace;
                // addNote in MyNotesActivity sends no position, which is how a new note is told
                // apart.
                intent.putExtra("position", position);
                intent.putExtra("note", notes.get(position));
                context.startActivity(intent);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed until Yes is pressed, and the index used then is the one
                // captured when this row was built.
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utility.Analytics(context, Utility.Categories.My_Portfolio, Utility.Actions.Delete_Note);
                        // editMyNotes writes the whole list, so the note is removed from it first.
                        MyNotesActivity.myNotes.remove(position);
                        // Once the last note goes, e.g. removing position 0 from a one-note list,
                        // MyNotesActivity.imageView is shown in place of the empty list.
                        if (MyNotesActivity.myNotes.isEmpty()) {
                            MyNotesActivity.imageView.setVisibility(View.VISIBLE);
                        }
                        Firebase.getInstance().editMyNotes();
                        // Redraws the rows after the removal and the save call.
                        notifyDataSetChanged();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        return convertView;
    }
}
