package dorledor.apptive.jo.Home.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorledor.apptive.jo.Objects.Note;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

/**
 * List of the user's notes, newest first, with a floating add button. Firebase.getMyNotes fills
 * the static list and binds MyNotesAdapter; MyNoteActivity edits one note of it.
 */
public class MyNotesActivity extends RootActivity {

    /**
     * Static so Firebase, MyNotesAdapter and MyNoteActivity reach them. Each onCreate replaces
     * them.
     */
    public static ListView listView;
    public static ImageView imageView;
    public static ProgressBar progressBar;
    public static ArrayList<Note> myNotes;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);

        Utility.Analytics(this, Utility.Screens.My_Notes_Screen);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));

        Firebase.context = this;

        textView = findViewById(R.id.textView);
        listView = findViewById(R.id.listView);
        imageView = findViewById(R.id.imageView2);
        progressBar = findViewById(R.id.progressBar);

        textView.setText("Notes");

        Firebase.getInstance().getMyNotes();
    }

    /**
     * XML onClick of the add button: opens a new empty note dated now in MyNoteActivity, without a
     * position; it is stored at the top of the list when the user saves it there.
     */
    public void addNote(View view) {
        Utility.Analytics(this, Utility.Categories.My_Portfolio, Utility.Actions.Add_Note);

        Note note = new Note();
        note.setTitle("");
        note.setNote("");
        note.setLink("");
        note.setDate(Utility.getDate());

        Intent intent = new Intent(this, MyNoteActivity.class);
        intent.putExtra("note", note);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }
}
