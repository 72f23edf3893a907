/*
 * Hosts the app's main screen: a toolbar header, a navigation drawer and a frame whose fragment
 * the drawer swaps, starting with the main menu. onCreate wires the drawer, reads any app-invite
 * deep link to open the matching screen, and for non-guest users schedules two tasks 5.5 seconds
 * later: prompt dialogs, and filling in a missing location, email or phone. onResume routes a
 * notification passed in the launch intent to its screen, and onRequestPermissionsResult resumes
 * the profile fill-in for each permission the user grants. Several views and the context are kept
 * in public static fields, so they point at the latest instance.
 */
package dorledor.apptive.jo.Main.Activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import dorledor.apptive.jo.Admin.AdminFragment;
import dorledor.apptive.jo.Business.BusinessFragment;
import dorledor.apptive.jo.Donate.DonateFragment;
import dorledor.apptive.jo.Email.Activities.EmailActivity;
import dorledor.apptive.jo.Events.Fragments.NewsFragment;
import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Main.Dialogs.RateDialog;
import dorledor.apptive.jo.Main.Dialogs.ShareDialog;
import dorledor.apptive.jo.Main.Dialogs.SignupDialog;
import dorledor.apptive.jo.Main.Fragments.MainMenuFragment;
import dorledor.apptive.jo.Main.Fragments.NavigationDrawerFragment;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Sponsor;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Settings.Fragments.SettingsFragment;
import dorledor.apptive.jo.Utilities.Activities.RootActivity;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Data.SharedPreferences;
import dorledor.apptive.jo.Utilities.Notifications.AdminNotificationActivity;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MainActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener {

    Toolbar toolbar;
    DrawerLayout drawerLayout;

    NavigationDrawerFragment navigationDrawerFragment;
    ListView listView;
    FrameLayout frameLayout;

    /**
     * Static fields are overwritten by each onCreate, so they always refer to the views of the
     * most recently created instance.
     */
    public static Button home, deals, sportEvents, explore;
    public static ImageView circle_blue, circle_orange, circle_red, circle_green;

    public static ImageView splashBackground;
    public static AppBarLayout appBarLayout;

    /**
     * Reset to a new empty list on every onCreate.
     */
    public static ArrayList<Sponsor> sponsors;
    ImageView imageView, backToHome;
    public static TextView textView;

    public static ProgressBar progressBar;
    /**
     * Assigned in onResume, not onCreate; the drawer avatar click listener reads it for the guest
     * check.
     */
    public static Context context;

    public static RelativeLayout sponsorLayout;
    public static GridView gridView;

    /**
     * Header icon and text chosen by the drawer click handler and applied to imageView and
     * textView after each click.
     */
    int image;
    boolean flag1 = false;
    String title;

    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Built with enableAutoManage, so the client connects and disconnects with this activity's
     * lifecycle and reports failures to onConnectionFailed.
     */
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized before the layout is inflated.
        FacebookSdk.sdkInitialize(this);

        title = "Main Menu";
        image = R.drawable.icon_main;

        // If inflating the layout throws, the activity closes itself and opens SignInActivity with
        // a login prompt; the return skips all remaining setup.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception e) {
            finish();
            startActivity(new Intent(this, SignInActivity.class));
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        Utility.Analytics(this, Utility.Screens.Main_Menu_Screen);

        home = (Button) findViewById(R.id.home);
        deals = (Button) findViewById(R.id.deals);
        sportEvents = (Button) findViewById(R.id.sport_events);
        explore = (Button) findViewById(R.id.explore);
        circle_blue = (ImageView) findViewById(R.id.circle_blue);
        circle_orange = (ImageView) findViewById(R.id.circle_orange);
        circle_red = (ImageView) findViewById(R.id.circle_red);
        circle_green = (ImageView) findViewById(R.id.circle_green);
        splashBackground = (ImageView) findViewById(R.id.splashBackground);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textView = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.imageView);
        backToHome = (ImageView) findViewById(R.id.backToHome);
        // The drawer fragment comes from the layout, not a transaction, so it exists as soon as
        // setContentView returns.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
        listView = (ListView) findViewById(R.id.listView);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sponsorLayout = (RelativeLayout) findViewById(R.id.sponsorLayout);
        gridView = (GridView) findViewById(R.id.gridView);
        sponsors = new ArrayList<>();

        // The toolbar becomes the action bar before the drawer fragment's setUp receives it.
        setSupportActionBar(toolbar);
        navigationDrawerFragment.setUp(drawerLayout, toolbar);

        // The main menu fragment is the initial content; the drawer's position 0 reloads the same
        // fragment later.
        Fragment fragment = new MainMenuFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();

        textView.setText("MAIN MENU");
        backToHome.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.icon_main);

        // Asks the Firebase helper for splash sponsors as soon as the screen is built.
        Firebase.getInstance().getSplashSponsors();

        // Tapping the drawer avatar opens the signed-in user's own profile; guests get no
        // response, and the check uses the static context set in onResume.
        NavigationDrawerFragment.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.checkIfGuest(context)) {
                    drawerLayout.closeDrawer(Gravity.START);

                    Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                    intent.putExtra("id", Utility.getUser(MainActivity.this).getId());
                    startActivity(intent);
                }
            }
        });

        NavigationDrawerFragment.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position other than 0 starts with an empty title, which its own branch
                // then replaces.
                if (position != 0)
                    title = "";

                // Positions 0, 1 and 4 to 7 replace the fragment in frameLayout and set a matching
                // header title and icon; position 3 opens a share chooser instead.
                if (position == 0) {
                    title = "Main Menu";
                    image = R.drawable.icon_main;
                    Fragment fragment = new MainMenuFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();

                } else if (position == 1) {
                    title = "Settings";
                    image = R.drawable.icon_settings;
                    Fragment fragment = new SettingsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();

                } else if (position == 3) {
                    Utility.Analytics(MainActivity.this, Utility.Categories.Main_Menu, Utility.Actions.Share_App);
                    // Reading back the current header text keeps the header unchanged after the
                    // shared update below, since image is also left as it was.
                    title = textView.getText().toString();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The share text links to this app's store page built from the runtime package
                    // name.
                    share.putExtra(Intent.EXTRA_TEXT, "Download AppTive \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity((Intent.createChooser(share, "Share Via...")));
                    // Clears the list's checked state so the share entry does not stay selected.
                    navigationDrawerFragment.listView.clearChoices();

                } else if (position == 4) {
                    title = "Donate";
                    image = R.drawable.icon_donate;
                    Fragment fragment = new DonateFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();

                } else if (position == 5) {
                    title = "List Your Business";
                    image = R.drawable.icon_business;
                    Fragment fragment = new BusinessFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();

                } else if (position == 6) {
                    title = "Admin";
                    image = R.drawable.icon_admin;
                    Fragment fragment = new AdminFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();

                } else if (position == 7) {
                    title = "Sports News";
                    image = R.drawable.icon_news;
                    Fragment fragment = new NewsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.commit();
                }

                // Runs after every branch, so the header and icon always reflect the chosen title
                // and image before the drawer closes.
                textView.setText(title);
                imageView.setBackgroundResource(image);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Play services app invite API; this activity is both the auto-manage host and the
        // connection-failure listener.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(AppInvite.API).build();
        // With automatic launch off, the callback below parses the deep link and opens the target
        // screen itself.
        boolean autoLaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, autoLaunchDeepLink).setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
            @Override
            public void onResult(@NonNull AppInviteInvitationResult appInviteInvitationResult) {
                if (appInviteInvitationResult.getStatus().isSuccess()) {
                    String deepLink = AppInviteReferral.getDeepLink(appInviteInvitationResult.getInvitationIntent());

                    // Deep link carries type=...&id=... (events add &date=...)
                    String type = deepLink.substring(deepLink.indexOf("type=") + 5, deepLink.indexOf("&"));

                    // Non-event links take everything after "id=", so type=user&id=7 gives "7";
                    // event links stop at the last "&", so type=event&id=42&date=d gives "42".
                    String id;
                    if(!type.equals("event"))
                        id = deepLink.substring(deepLink.indexOf("id=") + 3);
                    else
                        id = deepLink.substring(deepLink.indexOf("id=") + 3, deepLink.lastIndexOf("&"));

                    // Only event links carry a date, taken after "date="; with the example above,
                    // date is "d".
                    String date = null;
                    if(type.equals("event"))
                        date = deepLink.substring(deepLink.indexOf("date=") + 5);

                    // Maps the link type to its screen: user to ProfileActivity, place or trainer
                    // to ExploreActivity, event or deal to VenealActivity, group to GroupActivity;
                    // explore and veneal screens also receive the type.
                    Intent intent = null;

                    if (type.equals("user"))
                        intent = new Intent(MainActivity.this, ProfileActivity.class);

                    else if (type.equals("place") || type.equals("trainer")) {
                        intent = new Intent(MainActivity.this, ExploreActivity.class);
                        intent.putExtra("type", type);

                    } else if (type.equals("event")) {
                        intent = new Intent(MainActivity.this, VenealActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("date", date);

                    } else if (type.equals("deal")) {
                        intent = new Intent(MainActivity.this, VenealActivity.class);
                        intent.putExtra("type", type);

                    } else if (type.equals("group"))
                        intent = new Intent(MainActivity.this, GroupActivity.class);

                    // Every target screen receives the parsed id under the same key.
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });

        // The open counter grows only for non-guest users and drives the rate and share prompts
        // below.
        final SharedPreferences sharedPreferences = SharedPreferences.getInstance(this);
        if (!Utility.getUser(MainActivity.this).getType().equals("guest"))
            sharedPreferences.setOpenTimes(sharedPreferences.getOpenTimes() + 1);

        // Guests skip both delayed tasks; each runs 5.5 seconds after onCreate.
        if (!Utility.getUser(MainActivity.this).getType().equals("guest")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A signup flag in the launch intent shows the signup dialog.
                        if (getIntent().getBooleanExtra("signup", false))
                            new SignupDialog().show(getSupportFragmentManager(), "");

                        // The rate dialog wins on every tenth open until rated; otherwise the
                        // share dialog shows on every fifth open until shared. At 10 opens with
                        // rating already done, 10 % 5 == 0 so the share dialog can show; at 15,
                        // only the share check applies.
                        if (sharedPreferences.getOpenTimes() % 10 == 0 && !sharedPreferences.getRate())
                            new RateDialog().show(getSupportFragmentManager(), "");

                        else if (sharedPreferences.getOpenTimes() % 5 == 0 && !sharedPreferences.getShare())
                            new ShareDialog().show(getSupportFragmentManager(), "");

                    } catch (Exception e) {
                    }
                }
            }, 5500);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user is read once, and each missing field either triggers its fetch now
                    // or queues its permission.
                    final User user = Utility.getUser(MainActivity.this);

                    // From API 23 on, location, accounts and phone state need runtime permission;
                    // below that they are granted at install, so the else branch fetches directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        ArrayList<String> permissions = new ArrayList<>();

                        // A location counts as missing when it is null or its longitude is exactly
                        // 0; the else binds to the permission check, so getLocation runs at once
                        // when permission is already granted.
                        if (user.getLocation() == null || user.getLocation().getLongitude() == 0)
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                            else
                                getLocation();

                        // Email counts as missing when null or empty; without GET_ACCOUNTS the
                        // permission is queued, otherwise getEmail runs now.
                        if (user.getEmail() == null || user.getEmail().isEmpty())
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
                                permissions.add(Manifest.permission.GET_ACCOUNTS);
                            else
                                getEmail();

                        // Same rule for the phone number with READ_PHONE_STATE and getPhone.
                        if (user.getPhone() == null || user.getPhone().isEmpty())
                            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                                permissions.add(Manifest.permission.READ_PHONE_STATE);
                            else
                                getPhone();

                        // Copies the queued permission names into the array form
                        // requestPermissions takes.
                        String[] finalPermissions = new String[permissions.size()];
                        for (int index = 0; index < permissions.size(); index++)
                            finalPermissions[index] = permissions.get(index);

                        // A request goes out only when at least one permission is missing, under
                        // request code 1; the answers arrive in onRequestPermissionsResult.
                        if (finalPermissions.length != 0)
                            requestPermissions(finalPermissions, 1);

                    } else {
                        if (user.getLocation() == null || user.getLocation().getLongitude() == 0)
                            getLocation();

                        if (user.getEmail() == null || user.getEmail().isEmpty())
                            getEmail();

                        if (user.getPhone() == null || user.getPhone().isEmpty())
                            getPhone();
                    }
                }
            }, 5500);
        }
    }

    /**
     * Connection failures of the auto-managed client are ignored, so an invite lookup that cannot
     * connect simply opens nothing.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the static context on every resume so listeners reading it see this instance.
        context = this;

        try {
            // Loads the user's avatar into the drawer image with a placeholder and no fade; any
            // exception while loading is ignored.
            Glide.with(this).load(Utility.getUser(this).getImage()).placeholder(R.drawable.placeholder_member).dontAnimate().into(NavigationDrawerFragment.imageView);
        } catch (Exception e) {
        }

        // When flag1 is set, simulates a click on drawer position 0, which reloads the main menu
        // fragment and header.
        if (flag1) {
            navigationDrawerFragment.listView.performItemClick(navigationDrawerFragment.listView.getChildAt(0), 0, navigationDrawerFragment.listView.getItemIdAtPosition(0));
        }

        // A notification in the launch intent is dispatched only when its screen field is set.
        if (getIntent().getSerializableExtra("notification") != null && ((Notification) getIntent().getSerializableExtra("notification")).getScreen() != null) {
            Notification notification = (Notification) getIntent().getSerializableExtra("notification");

            // "admin" and "group" notifications open their screens with the notification attached;
            // any other non-null screen opens EmailActivity without it.
            if (notification.getScreen().equals("admin")) {
                Intent intent = new Intent(this, AdminNotificationActivity.class);
                intent.putExtra("notification", notification);
                startActivity(intent);

            } else if (notification.getScreen().equals("profile")) {
                // Profile notifications are dropped when the sending member is blocked.
                if (!Utility.isBlocked(MainActivity.this, notification.getMemberId())) {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("notification", notification);
                    startActivity(intent);
                }

            } else if (notification.getScreen().equals("group")) {
                Intent intent = new Intent(this, GroupActivity.class);
                intent.putExtra("notification", notification);
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, EmailActivity.class);
                startActivity(intent);
            }

            // Replaces the extra with a new Notification object, so a later resume dispatches
            // again only if that object's screen is non-null.
            getIntent().putExtra("notification", new Notification());
        }
    }

    /**
     * Back with the drawer open closes it and then runs the default back action; with it closed,
     * back opens the drawer instead.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            super.onBackPressed();

        } else
            drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears a static flag on MainMenuFragment when this activity is destroyed.
        MainMenuFragment.flag = false;

        // Stops location updates still pending if no fix arrived before destruction.
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Requests a single location fix and stores it in Firebase and in the locally saved user; the
     * fields keep the manager and listener so onDestroy can unregister them.
     */
    public void getLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Converts the platform location into the app's Location object holding only
                // longitude and latitude.
                dorledor.apptive.jo.Objects.Location userLocation = new dorledor.apptive.jo.Objects.Location();
                userLocation.setLongitude(location.getLongitude());
                userLocation.setLatitude(location.getLatitude());

                Firebase.getInstance().editLocation(userLocation);
                User user = Utility.getUser(MainActivity.this);
                user.setLocation(userLocation);
                SharedPreferences.getInstance(MainActivity.this).setUser(user);

                // Unregisters after the first fix, making the request one-shot.
                locationManager.removeUpdates(locationListener);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };

        // With GPS off, no updates are requested; after one second a dialog offers the location
        // settings screen. Otherwise updates come from the network provider when enabled, else
        // GPS, with zero minimum time and distance so the first fix arrives quickly.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setMessage("Please activate the GPS.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }, 1000);

        else
            locationManager.requestLocationUpdates(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Takes the first device account whose name matches the email address pattern and saves it as
     * the user's email; the break stops after that one, and no match leaves the user unchanged.
     */
    public void getEmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts)
            if (emailPattern.matcher(account.name).matches()) {
                // Starts from the user's existing contacts, or a new Contacts object when there
                // are none, so other contact fields are kept.
                Contacts contacts = Utility.getUser(this).getContacts();
                if (contacts == null)
                    contacts = new Contacts();
                contacts.setEmail(account.name);

                // The email is written to the remote contacts, the separate Email text field and
                // the locally saved user, keeping all three in step.
                Firebase.getInstance().editContacts(contacts);
                User user = Utility.getUser(this);
                user.setContacts(contacts);
                user.setEmail(contacts.getEmail());
                Firebase.getInstance().editText("Email", contacts.getEmail());
                SharedPreferences.getInstance(this).setUser(user);
                break;
            }
    }

    /**
     * Reads the device's line number and saves it in local form; any exception, such as a
     * SecurityException when phone-state access is denied, is caught and leaves the user
     * unchanged.
     */
    public void getPhone() {
        try {
            TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            String phone = tMgr.getLine1Number();

            if (phone != null && !phone.isEmpty()) {
                // Strip the country code and store the number in local form with a leading 0
                phone = phone.replace("+", "");
                // Removes one leading 0, then a leading 962, then prepends 0; "+962123456" becomes
                // "962123456", then "123456", then "0123456".
                if (phone.startsWith("0"))
                    phone = phone.replaceFirst("0", "");
                if (phone.startsWith("962"))
                    phone = phone.replaceFirst("962", "");

                phone = "0" + phone;
                Contacts contacts = Utility.getUser(this).getContacts();
                if (contacts == null)
                    contacts = new Contacts();
                contacts.setPhone(phone);

                // As with email, the phone goes to remote contacts, the Phone text field and the
                // local user.
                Firebase.getInstance().editContacts(contacts);
                User user = Utility.getUser(this);
                user.setContacts(contacts);
                user.setPhone(contacts.getPhone());
                Firebase.getInstance().editText("Phone", contacts.getPhone());
                SharedPreferences.getInstance(this).setUser(user);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each permission name is paired with the grant result at the same index, and every granted
     * one runs its fetch; the request code is not checked, and denied permissions do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                getLocation();

            else if (permissions[i].equals(Manifest.permission.GET_ACCOUNTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                getEmail();

            else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                getPhone();
        }
    }
}
