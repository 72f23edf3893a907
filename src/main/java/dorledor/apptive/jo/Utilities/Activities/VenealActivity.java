/*
 * Shows a single event or deal, and keeps its state in static fields so the Firebase loader can
 * reach it. onCreate binds the views. It then either shows an entry passed in whole, or stores the
 * id, date and type and asks Firebase to fetch the record, which later calls loadVeneal. Every
 * button listener reads the same static veneal and type, so it acts on whatever entry was stored
 * last. Interest is recorded at once, payment only after the billing callback reports success, and
 * both may then open the reminder dialog.
 */
package dorledor.apptive.jo.Utilities.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Home.Dialogs.MyScheduleDialog;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Dialogs.VenealAlarmDialog;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.DecimalFormat;
import java.util.HashMap;

import standin.billing.PlayBilling;

/**
 * One event or deal. Started with "type" ("event" or "deal"), "id" and, for events, "date"; or
 * with "veneal", a user's own entry, shown as it is. Firebase's getEvent/getDeal read venealDate,
 * venealId and veneal, replace veneal with the stored record and call loadVeneal. The views are
 * static so loadVeneal can run without an instance.
 */
public class VenealActivity extends RootActivity {

    /**
     * Set either here or by getEvent/getDeal. It is read by loadVeneal, by every click listener
     * and by the reminder dialog, so they all see the entry stored last.
     */
    public static Veneal veneal;
    public static String venealDate, venealId;
    public static ProgressBar progressBar;

    /**
     * type is "event", "deal" or, for a passed entry, that entry's main type. Any value other than
     * "deal" is labelled and tracked as an event.
     */
    static String type;
    static TextView textView, name, provider, location, date, time, price, details;
    static ImageView imageView;
    static Button interested, pay, reminder, edit, share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veneal);
        Utility.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar));
        // Set before getEvent/getDeal run further down. onResume sets it again each time this
        // screen comes back to the front.
        Firebase.context = this;

        textView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        imageView = findViewById(R.id.imageView);
        name = findViewById(R.id.name);
        provider = findViewById(R.id.provider);
        location = findViewById(R.id.location);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        price = findViewById(R.id.price);
        details = findViewById(R.id.details);
        interested = findViewById(R.id.interested);
        pay = findViewById(R.id.pay);
        reminder = findViewById(R.id.reminder);
        edit = findViewById(R.id.edit);
        share = findViewById(R.id.share);

        // A passed entry needs no fetch. It is shown at once, and its own main type decides the
        // labels.
        if (getIntent().hasExtra("veneal")) {
            veneal = (Veneal) getIntent().getSerializableExtra("veneal");
            type = veneal.getMainType();
            loadVeneal(this);
        } else {
            type = getIntent().getStringExtra("type");
            venealId = getIntent().getStringExtra("id");
            venealDate = getIntent().getStringExtra("date");
            // For an event the loader works from venealId and venealDate. Any type other than
            // "event" takes the deal path.
            if (type.equals("event")) {
                Firebase.getInstance().getEvent();
            } else {
                // getDeal reads the id of the veneal it replaces.
                veneal = new Veneal();
                veneal.setId(venealId);
                Firebase.getInstance().getDeal();
            }
        }

        // Runs on both paths, even while a fetch is still pending, because it depends only on
        // type.
        textView.setText(type.equals("deal") ? "Deal" : "Event");
        Utility.Analytics(this, type.equals("deal") ? Utility.Screens.Deal_Screen : Utility.Screens.Event_Screen);

        interested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkIfGuest returns true, the click ends with nothing changed.
                if (Utility.checkIfGuest(VenealActivity.this)) {
                    return;
                }
                // The button toggles. If the user's id is already a key in the interested map, the
                // interest is removed. Otherwise it is added and a reminder may be offered. Only
                // adding the interest offers the reminder.
                if (hasUser(VenealActivity.this, veneal.getInterested())) {
                    Firebase.getInstance().removeInterest(type);
                } else {
                    Firebase.getInstance().payOrInterest(type, "interested");
                    offerReminder();
                }
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.checkIfGuest(VenealActivity.this)) {
                    return;
                }
                // The spinner stays up until the billing callback hides it. The entry's own id is
                // used as the product id.
                progressBar.setVisibility(View.VISIBLE);
                // Marked paid only once the store reports the purchase as made.
                PlayBilling.purchase(veneal.getId(), new PlayBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(int responseCode, String sku) {
                        progressBar.setVisibility(View.GONE);
                        if (responseCode == PlayBilling.RESULT_OK) {
                            Firebase.getInstance().payOrInterest(type, "paid");
                            offerReminder();
                        } else {
                            Toast.makeText(VenealActivity.this, "The payment was not completed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlarmDialog();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MyScheduleDialog in its "edit" mode with the current entry. loadVeneal
                // shows this button only for the user's own entries.
                MyScheduleDialog dialog = new MyScheduleDialog();
                Bundle args = new Bundle();
                args.putString("type", "edit");
                args.putSerializable("veneal", veneal);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.Analytics(VenealActivity.this, type.equals("deal") ? Utility.Categories.Deals : Utility.Categories.Events, Utility.Actions.Share);
                // MainActivity reads an event's date as the last parameter of the link.
                String id = type.equals("event") ? veneal.getId() + "&date=" + veneal.getDate() : veneal.getId();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, Utility.createDeepLink(VenealActivity.this, type, id));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase.context is a single static slot, so it is pointed back at this screen whenever
        // the screen resumes.
        Firebase.context = this;
    }

    /**
     * Fills the screen from veneal. The interested and pay buttons follow the entry's interest and
     * buy/book flags and the signed-in user's place in its interested and paid lists; a user's own
     * entry offers a reminder and an edit instead.
     */
    public static void loadVeneal(Context context) {
        // A record that no longer exists leaves the screen empty.
        if (veneal == null) {
            return;
        }

        // The placeholder shows while the cover loads, and also when the cover is null or fails to
        // load.
        Glide.with(context).load(veneal.getCover()).placeholder(R.drawable.placeholder_apptive).dontAnimate().into(imageView);
        name.setText(veneal.getName());
        setText(provider, veneal.getProvider() != null ? veneal.getProvider().getName() : null);
        setText(location, veneal.getLocation() != null ? veneal.getLocation().getName() : null);
        setText(date, veneal.getDate());
        setText(time, veneal.getTime());
        // A price of zero hides the row. Other prices keep at most two decimals and drop trailing
        // zeros: 12.5 shows "12.5 JOD", 12.0 shows "12 JOD" and 3.456 shows "3.46 JOD".
        setText(price, veneal.getPrice() != 0 ? new DecimalFormat("0.##").format(veneal.getPrice()) + " JOD" : null);
        setText(details, veneal.getDetails());

        // The entry is the user's own when its main type is "user". Calling equals on the literal
        // also handles a null main type.
        boolean own = "user".equals(veneal.getMainType());
        boolean paid = hasUser(context, veneal.getPaid());

        // For example, an event with interest on, not the user's own and not paid shows the
        // button. Once the user's id is in the paid map, the button hides.
        interested.setVisibility(!own && !paid && veneal.getInterest() ? View.VISIBLE : View.GONE);
        interested.setText(hasUser(context, veneal.getInterested()) ? "Not interested" : "Interested");

        // Pay stays visible for buy or book entries even after payment, but then it is disabled
        // and labelled "Paid".
        pay.setVisibility(!own && (veneal.getBuy() || veneal.getBook()) ? View.VISIBLE : View.GONE);
        pay.setEnabled(!paid);
        pay.setText(paid ? "Paid" : "Pay");

        // The reminder shows only when both date and time are non-empty, the same test
        // offerReminder applies.
        reminder.setVisibility(own && hasDateAndTime() ? View.VISIBLE : View.GONE);
        edit.setVisibility(own ? View.VISIBLE : View.GONE);
        share.setVisibility(own ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the row when the text is empty or null, so a missing provider, location, date, time,
     * price or details takes no space.
     */
    static void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(Utility.isEmptyOrNull(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Membership is checked by key only: the maps are keyed by user id and their values are
     * ignored. A null map counts as not containing the user.
     */
    static boolean hasUser(Context context, HashMap<String, String> users) {
        return users != null && users.containsKey(Utility.getUser(context).getId());
    }

    static boolean hasDateAndTime() {
        return !Utility.isEmptyOrNull(veneal.getDate()) && !Utility.isEmptyOrNull(veneal.getTime());
    }

    // After marking interest or payment, the reminder dialog first asks whether to set one.
    void offerReminder() {
        // Without both a date and a time there is nothing to schedule, so the dialog is skipped
        // without a message.
        if (hasDateAndTime()) {
            showAlarmDialog();
        }
    }

    void showAlarmDialog() {
        // The reminder reopens this screen by type, as the copy payOrInterest saves is typed.
        if (!"user".equals(veneal.getMainType())) {
            veneal.setMainType(type);
        }
        VenealAlarmDialog dialog = new VenealAlarmDialog();
        Bundle args = new Bundle();
        args.putSerializable("veneal", veneal);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "");
    }
}
