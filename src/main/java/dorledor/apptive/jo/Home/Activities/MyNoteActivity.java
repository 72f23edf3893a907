/*
 * Edits a single note passed in as a serialized Note and saves it back through Firebase. onCreate
 * fills the fields from the note, wires the button to LinkDialog, and wires the link text to a
 * browser intent. save checks the title and content, copies the trimmed fields into the note, and
 * then either adds it as a new note or replaces its entry in MyNotesActivity.myNotes before
 * calling editMyNotes. date and link are public static, so code outside this class can update
 * them.
 */
package dorledor.apptive.jo.Home.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dorledor.apptive.jo.Home.Dialogs.LinkDialog;
import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

public class MyNoteActivity extends RootActivity {

    EditText title, content;
    public static TextView date;
    public static TextView link;
    Button button;
    /**
     * Index in MyNotesActivity.myNotes. -1 marks a note that has not been saved yet, until the
     * first save sets it to 0.
     */
    int position;
    Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_note);

        Utility.Analytics(MyNoteActivity.this, Utility.Screens.My_Notes_Screen);

        Utility.setupToolbar(MyNoteActivity.this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = MyNoteActivity.this;

        ((TextView) findViewById(R.id.textView)).setText("Note");

        title = (EditText) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        content = (EditText) findViewById(R.id.content);
        link = (TextView) findViewById(R.id.link);
        button = (Button) findViewById(R.id.button);

        // Defaults to -1 when missing, for a new note. save() uses it as a list index, so callers
        // of a stored note must pass both "position" and "note".
        position = getIntent().getIntExtra("position", -1);
        // Every field below is read from this note straight away, so the "note" extra must be
        // present.
        note = (Note) getIntent().getSerializableExtra("note");

        title.setText(note.getTitle());
        date.setText(note.getDate());
        content.setText(note.getNote());
        link.setText(note.getLink());

        // Focus starts on the body so the user can type the note at once.
        content.requestFocus();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDialog linkDialog = new LinkDialog();
                linkDialog.show(getSupportFragmentManager(), "");
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to parse or open the link, such as no app handling the URI, is
                // caught and ignored, so tapping an empty or malformed link does nothing visible.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getText().toString().trim()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        });

    }

    public void save(View view) {
        // An empty or whitespace-only title or content stops the save with a toast. The title is
        // checked first, so only one message shows.
        if (title.getText().toString().trim().isEmpty())
            Toast.makeText(MyNoteActivity.this, "Please enter the title", Toast.LENGTH_SHORT).show();
        else if (content.getText().toString().trim().isEmpty())
            Toast.makeText(MyNoteActivity.this, "Please enter your note", Toast.LENGTH_SHORT).show();
        else {


            Utility.Analytics(MyNoteActivity.this, Utility.Categories.My_Portfolio, Utility.Actions.Edit_Note);


            note.setTitle(title.getText().toString().trim());
            note.setNote(content.getText().toString().trim());
            // The link is read back from the TextView, which code outside this class may have
            // changed since onCreate.
            note.setLink(link.getText().toString().trim());
            // The date label is refreshed from the note. None of the setters above change the
            // note's date.
            date.setText(note.getDate());

            if (position == -1) {
                // A new note is stored only now, at the top of the list, where later saves edit it.
                MyNotesActivity.imageView.setVisibility(View.GONE);
                Firebase.getInstance().addMyNote(note);
                position = 0;
            } else {
                // The shared list is updated first, and then editMyNotes is called with no
                // arguments.
                MyNotesActivity.myNotes.set(position, note);
                Firebase firebase = Firebase.getInstance();
                firebase.editMyNotes();
            }
            Toast.makeText(MyNoteActivity.this, "Your note has been saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = MyNoteActivity.this;
    }
}
