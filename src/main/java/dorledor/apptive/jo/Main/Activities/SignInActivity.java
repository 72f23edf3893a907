package dorledor.apptive.jo.Main.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import dorledor.apptive.jo.Main.Fragments.IntroFragment;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.FavouriteListActivity;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Adapters.ViewPagerAdapter;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Utility.Utility;

/**
 * The launcher. It loads the fade animations the other screens share, points Firebase and the
 * preferences at the app, and goes straight on to MainActivity when a member is stored. Otherwise it
 * shows the intro pages and signs in by email (Firebase.signInWithEmail), signs up by email (then
 * the favourites pick, which saves the new user and opens MainActivity), or signs in as the shared
 * guest account (Firebase.signIn). Firebase's sign-in calls hide progressBar, open MainActivity
 * and finish this screen.
 */
public class SignInActivity extends RootActivity {

    public static Animation fadeIn, fadeOut;
    public static ProgressBar progressBar;

    SharedPreferences sharedPreferences;
    ViewPager viewPager;
    EditText name, email, password;
    Button signIn, signUp, guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Firebase's constructor opens the preferences with Firebase.context, and MainActivity
        // reads both before it sets any context of its own.
        Firebase.context = this;
        sharedPreferences = SharedPreferences.getInstance(this);

        // A guest is sent here by GuestDialog's sign-up button with the guest still stored, so
        // only a signed-in member goes straight on.
        if (sharedPreferences.getUser() != null && !sharedPreferences.getUser().getType().equals("guest")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_sign_in);
        Utility.Analytics(this, Utility.Screens.Sign_In_Screen);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        signIn = (Button) findViewById(R.id.signIn);
        signUp = (Button) findViewById(R.id.signUp);
        guest = (Button) findViewById(R.id.guest);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Intro pages 1 to 6.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int position = 1; position <= 6; position++) {
            IntroFragment introFragment = new IntroFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            introFragment.setArguments(bundle);
            viewPagerAdapter.addFragment(introFragment, "");
        }
        viewPager.setAdapter(viewPagerAdapter);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String emailText = email.getText().toString().trim();
                final String passwordText = password.getText().toString();
                if (!checkFields(emailText, passwordText))
                    return;

                Utility.Analytics(SignInActivity.this, Utility.Categories.Sign_In, Utility.Actions.Email_Sign_In);
                progressBar.setVisibility(View.VISIBLE);
                FirebaseAuth.getInstance().signInWithEmailAndPassword(emailText, passwordText).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            showError(task);
                            return;
                        }
                        // signInWithEmail finds the account's record by this email and stores it.
                        User user = new User();
                        user.setId(task.getResult().getUser().getUid());
                        user.setEmail(emailText);
                        user.setType("email");
                        sharedPreferences.setUser(user);
                        Firebase.getInstance().signInWithEmail();
                    }
                });
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nameText = name.getText().toString().trim();
                final String emailText = email.getText().toString().trim();
                final String passwordText = password.getText().toString();
                if (nameText.isEmpty()) {
                    Toast.makeText(SignInActivity.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkFields(emailText, passwordText))
                    return;

                Utility.Analytics(SignInActivity.this, Utility.Categories.Sign_In, Utility.Actions.Sign_Up);
                progressBar.setVisibility(View.VISIBLE);
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(emailText, passwordText).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            showError(task);
                            return;
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        // The new account gets the defaults Firebase.signIn gives every new
                        // record; the favourites pick then writes it again to Users/<id> with the
                        // favourites and opens MainActivity.
                        User user = new User();
                        user.setId(task.getResult().getUser().getUid());
                        user.setName(nameText);
                        user.setEmail(emailText);
                        user.setType("email");
                        user.setToken(FirebaseInstanceId.getInstance().getToken());
                        Contacts contacts = new Contacts();
                        contacts.setEmail(emailText);
                        user.setContacts(contacts);
                        user.setShowNotifications(true);
                        user.setShowProfile(true);
                        sharedPreferences.setUser(user);
                        // Saved now too, so a pick left unsaved leaves no account without a record
                        // (signInWithEmail finds the account by its record).
                        Firebase.getInstance().updateFirebaseUser();

                        Intent intent = new Intent(SignInActivity.this, FavouriteListActivity.class);
                        intent.putExtra("type", "login");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });

        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Analytics(SignInActivity.this, Utility.Categories.Sign_In, Utility.Actions.Guest_Sign_In);
                progressBar.setVisibility(View.VISIBLE);
                // All guests share one account (Firebase.signIn keeps its token as it is).
                User user = new User();
                user.setId("guest");
                user.setName("Guest");
                user.setType("guest");
                sharedPreferences.setUser(user);
                Firebase.getInstance().signIn();
            }
        });
    }

    /**
     * Shows what is wrong with the fields, if anything.
     */
    boolean checkFields(String emailText, String passwordText) {
        if (emailText.isEmpty() || passwordText.isEmpty()) {
            Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Utility.checkEmail(emailText)) {
            Toast.makeText(this, "Wrong email address", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the sign-in service's reason, e.g. a wrong password or an address already in use.
     */
    void showError(Task<AuthResult> task) {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Firebase.context = this;
    }
}
