package dorledor.apptive.jo.Utilities.Data;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import dorledor.apptive.jo.Events.Activities.EventsActivity;
import dorledor.apptive.jo.Events.Adapters.EventsAdapter;
import dorledor.apptive.jo.Objects.EventPost;
import dorledor.apptive.jo.Objects.Veneal;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.VenealActivity;
import dorledor.apptive.jo.Utilities.Adapters.VenealAdapter;
import dorledor.apptive.jo.Utilities.Utility.EventDecorator;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Firebase
{
    public static Context context;

    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    public static ArrayList<String> dates;

    public static ArrayList<Veneal> eventList, eventListBackup;

    int size = 0;

    Veneal searchVeneal;

    Date currentDate, currentTime, eventDate, eventTime;

    ChildEventListener eventsSearchChildEventListener;

    ValueEventListener eventsSearchValueEventListener;

    String child;

    RequestQueue requestQueue;

    ArrayList<EventPost> eventPosts, finalEventPosts;

    RetryPolicy retryPolicy;

    ChildEventListener eventsChildEventListener2;

    ValueEventListener eventValueEventListener;

    public void getEventsForSearch()
    {
        eventList = new ArrayList<>();

        eventListBackup = new ArrayList<>();

        Query query = databaseReference.child("Search").child("Events");

        eventsSearchChildEventListener = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                searchVeneal = dataSnapshot.getValue(Veneal.class);

                try
                {
                    currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(Utility.getDate().split("-")[0].trim());

                    currentTime = new SimpleDateFormat("HH:mm", Locale.US).parse(Utility.getDate().split("-")[1].trim());

                    eventDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(searchVeneal.getDate());

                    if (!Utility.isEmptyOrNull(searchVeneal.getTime()))
                    {
                        eventTime = new SimpleDateFormat("HH:mm", Locale.US).parse(searchVeneal.getTime().split("-")[0].trim());
                    }
                    else
                    {
                        eventTime = new SimpleDateFormat("HH:mm", Locale.US).parse(Utility.getDate().split("-")[1].trim());
                    }

                    if (eventDate.compareTo(currentDate) > 0 || (eventDate.compareTo(currentDate) == 0 && eventTime.compareTo(currentTime) >= 0))
                    {
                        eventList.add(dataSnapshot.getValue(Veneal.class));
                    }
                }
                catch (ParseException e)
                {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        eventsSearchValueEventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                eventListBackup = eventList;

                query.removeEventListener(eventsSearchChildEventListener);

                query.removeEventListener(eventsSearchValueEventListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query.addChildEventListener(eventsSearchChildEventListener);

        query.addValueEventListener(eventsSearchValueEventListener);
    }

    public void getEventsDates()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        ArrayList<CalendarDay> calendarDays = new ArrayList<>();

        dates = new ArrayList<>();

        databaseReference.child("Events").addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                dates.add(dataSnapshot.getKey());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        databaseReference.child("Events").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                EventsActivity.progressBar.setVisibility(View.GONE);

                for (String date : dates)
                {
                    Calendar calendar = Calendar.getInstance();

                    calendar.set(Calendar.YEAR, Integer.parseInt(date.split("-")[2]));

                    calendar.set(Calendar.MONTH, Integer.parseInt(date.split("-")[1]) - 1);

                    calendar.set(Calendar.DATE, Integer.parseInt(date.split("-")[0]));

                    calendarDays.add(CalendarDay.from(calendar));
                }

                EventsAdapter.materialCalendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEvents(String date, final RecyclerView recyclerView, final ImageView imageView, final ProgressBar progressBar)
    {
        progressBar.setVisibility(View.VISIBLE);

        final ArrayList<Veneal> veneals = new ArrayList<>();

        databaseReference.child("Events").child(date.replaceAll("/", "-")).addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                veneals.add(dataSnapshot.getValue(Veneal.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        databaseReference.child("Events").child(date.replaceAll("/", "-")).addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                progressBar.setVisibility(View.GONE);

                if (veneals.isEmpty()) imageView.setVisibility(View.VISIBLE);

                else imageView.setVisibility(View.GONE);

                VenealAdapter venealAdapter = new VenealAdapter(veneals, "event", false);

                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

                recyclerView.setAdapter(venealAdapter);

                venealAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEvent()
    {
        VenealActivity.progressBar.setVisibility(View.VISIBLE);

        databaseReference.child("Events").child(VenealActivity.venealDate.replaceAll("/", "-")).child(VenealActivity.venealId).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                VenealActivity.progressBar.setVisibility(View.GONE);

                VenealActivity.veneal = dataSnapshot.getValue(Veneal.class);

                VenealActivity.loadVeneal(context);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void getEventsScreen()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        eventPosts = new ArrayList<>();

        finalEventPosts = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(context);

        retryPolicy = new DefaultRetryPolicy(10000, 2, 2);

        final Query query2 = databaseReference.child("Screens").child("Events Feeds");

        eventsChildEventListener2 = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                eventPosts.add(dataSnapshot.getValue(EventPost.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        eventValueEventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                query2.removeEventListener(eventsChildEventListener2);

                query2.removeEventListener(eventValueEventListener);

                if (!eventPosts.isEmpty()) savePost(0);

                else showEventsScreen();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        };

        query2.addChildEventListener(eventsChildEventListener2);

        query2.addValueEventListener(eventValueEventListener);
    }

    public void savePost(int position)
    {
        if (!Utility.isEmptyOrNull(eventPosts.get(position).getText()) || !Utility.isEmptyOrNull(eventPosts.get(position).getDetailsImage()))
        {
            finalEventPosts.add(eventPosts.get(position));

            // Continue with the remaining posts, as getAllPost does
            if (finalEventPosts.size() != eventPosts.size()) savePost(position + 1);

            else showEventsScreen();
        }
        else
        {
            getAllPost(eventPosts.get(position), position);
        }
    }

    public void getAllPost(final EventPost eventPost, final int position)
    {
        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink().replace("https://www.facebook.com/", "") + "/attachments?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    JSONArray jsonArray = response.getJSONArray("data");

                    try
                    {
                        eventPost.setDetailsImage(jsonArray.getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src").replaceAll("&amp;", "&"));
                    }
                    catch (JSONException e)
                    {
                        eventPost.setDetailsImage("");
                    }

                    finalEventPosts.add(eventPost);

                    if (finalEventPosts.size() != eventPosts.size()) savePost(position + 1);

                    else showEventsScreen();
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink() + "/?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    try
                    {
                        eventPost.setText(response.getString("message"));
                    }
                    catch (JSONException e)
                    {
                        try
                        {
                            eventPost.setText(response.getString("story"));
                        }
                        catch (JSONException e2)
                        {
                            eventPost.setText("");
                        }
                    }

                    eventPost.setLink("https://www.facebook.com/" + response.getString("id"));

                    String date = response.getString("created_time").split("T")[0];

                    String day = date.split("-")[2];

                    String month = date.split("-")[1];

                    String year = date.split("-")[0];

                    eventPost.setDate(day + "/" + month + "/" + year);

                    jsonObjectRequest2.setRetryPolicy(retryPolicy);

                    requestQueue.add(jsonObjectRequest2);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink().split("_")[0] + "/?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    eventPost.setName(response.getString("name"));

                    eventPost.setProfileImage("https://graph.facebook.com/" + response.getString("id") + "/picture?type=large");

                    jsonObjectRequest1.setRetryPolicy(retryPolicy);

                    requestQueue.add(jsonObjectRequest1);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPost(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink().split("_")[0] + "/?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    eventPost.setName(response.getString("name"));

                    eventPost.setProfileImage("https://graph.facebook.com/" + response.getString("id") + "/picture?type=large");

                    getPostDetails(eventPost);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPostDetails(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink() + "/?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    try
                    {
                        eventPost.setText(response.getString("message"));
                    }
                    catch (JSONException e)
                    {
                        try
                        {
                            eventPost.setText(response.getString("story"));
                        }
                        catch (JSONException e2)
                        {
                            eventPost.setText("");
                        }
                    }

                    eventPost.setLink("https://www.facebook.com/" + response.getString("id"));

                    String date = response.getString("created_time").split("T")[0];

                    String day = date.split("-")[2];

                    String month = date.split("-")[1];

                    String year = date.split("-")[0];

                    eventPost.setDate(day + "/" + month + "/" + year);

                    getPostPhoto(eventPost);
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void getPostPhoto(final EventPost eventPost)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://graph.facebook.com/" + eventPost.getLink().replace("https://www.facebook.com/", "") + "/attachments?access_token=" + context.getString(R.string.facebook_app_id) + "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    JSONArray jsonArray = response.getJSONArray("data");

                    try
                    {
                        eventPost.setDetailsImage(jsonArray.getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src").replaceAll("&amp;", "&"));
                    }
                    catch (JSONException e)
                    {
                        eventPost.setDetailsImage("");
                    }

                    finalEventPosts.add(eventPost);

                    showEventsScreen();
                }
                catch (Exception e)
                {
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        jsonObjectRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(jsonObjectRequest);
    }

    public void showEventsScreen()
    {
        if (finalEventPosts.size() == eventPosts.size())
        {
            EventsActivity.progressBar.setVisibility(View.GONE);

            EventsActivity.listView.setAdapter(new EventsAdapter(context, finalEventPosts));
        }
    }

    public void searchEvents()
    {
        EventsActivity.progressBar.setVisibility(View.VISIBLE);

        final String search = EventsActivity.searchEditText.getText().toString().trim();

        final ArrayList<Veneal> veneals = new ArrayList<>();

        databaseReference.child("Search").child("Events").addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                Veneal veneal = dataSnapshot.getValue(Veneal.class);

                if (veneal.getName().toLowerCase().contains(search.toLowerCase()))
                {
                    veneals.add(veneal);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        databaseReference.child("Search").child("Events").addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                EventsActivity.progressBar.setVisibility(View.GONE);

                if (veneals.isEmpty())
                {
                    EventsActivity.recyclerView.setVisibility(View.GONE);

                    EventsActivity.listView.setVisibility(View.GONE);

                    EventsActivity.imageView.setVisibility(View.VISIBLE);

                    EventsActivity.floatingActionButton.hide();
                }
                else
                {
                    EventsActivity.recyclerView.setVisibility(View.VISIBLE);

                    EventsActivity.listView.setVisibility(View.GONE);

                    EventsActivity.imageView.setVisibility(View.GONE);

                    VenealAdapter venealAdapter = new VenealAdapter(veneals, "event", true);

                    EventsActivity.recyclerView.setLayoutManager(EventsActivity.gridLayoutManager);

                    EventsActivity.recyclerView.setAdapter(venealAdapter);

                    venealAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
}
