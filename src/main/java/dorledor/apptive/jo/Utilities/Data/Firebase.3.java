package dorledor.apptive.jo.Utilities.Data;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Objects.Email;
import dorledor.apptive.jo.Objects.Magazine;
import dorledor.apptive.jo.Objects.Member;
import dorledor.apptive.jo.Objects.Message;
import dorledor.apptive.jo.Objects.Notification;
import dorledor.apptive.jo.Objects.Place;
import dorledor.apptive.jo.Objects.Post;
import dorledor.apptive.jo.Objects.Trainer;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Adapters.PostsAdapter;
import dorledor.apptive.jo.Profile.Dialogs.MagazinesDialog;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Adapters.MembersAdapter;
import dorledor.apptive.jo.Utilities.Notifications.SendNotification;
import dorledor.apptive.jo.Utilities.Utility.Utility;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Firebase {
    public static Context context;
    public DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    public static User user;
    public static ArrayList<Magazine> magazines;
    public static ArrayList<Member> allMembers;

    ArrayList<Post> posts2;
    Post post2;
    String link2, child;
    RequestQueue requestQueue;
    RetryPolicy retryPolicy;
    PostsAdapter postsAdapter;
    ValueEventListener magazinesValue;
    ChildEventListener magazinesChild;

    public void getLinksPosts(final int index) {
        if (index >= links.size()) getLinksPostsDetails();
        else {
            link2 = links.get(index);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    ("https://graph.facebook.com/" + link2.split("_")[0] +
                            "/?access_token=" + context.getString(R.string.facebook_app_id) +
                            "|" + context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                final String name = response.getString("name");
                                final String image = "https://graph.facebook.com/" +
                                        response.getString("id") + "/picture?type=large";
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                                        ("https://graph.facebook.com/" + link2 + "/posts?access_token=" +
                                                context.getString(R.string.facebook_app_id) + "|" +
                                                context.getString(R.string.facebook_app_secret), new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("data");
                                                    int length = jsonArray.length();
                                                    if (length > 5) length = 5;
                                                    for (int i = 0; i < length; i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        post2 = new Post();
                                                        post2.setName(name);
                                                        post2.setMemberImage(image);
                                                        try {
                                                            post2.setText(jsonObject.getString("message"));
                                                        } catch (JSONException exception) {
                                                            try {
                                                                post2.setText(jsonObject.getString("story"));
                                                            } catch (JSONException exception1) {
                                                                length++;
                                                                continue;
                                                            }
                                                        }
                                                        post2.setLink("https://www.facebook.com/" + jsonObject.getString("id"));
                                                        post2.setMemberId(jsonObject.getString("id").split("_")[0]);
                                                        String date = jsonObject.getString("created_time").split("T")[0], day = date.split("-")[2],
                                                                month = date.split("-")[1], year = date.split("-")[0];
                                                        String time = jsonObject.getString("created_time").split("T")[1];
                                                        int hour = Integer.parseInt(time.split(":")[0]), minute = Integer.parseInt(time.split(":")[1]);
                                                        String hourS = hour + "", minuteS = minute + "";
                                                        if (hourS.length() == 1) hourS = "0" + hourS;
                                                        if (minuteS.length() == 1) minuteS = "0" + minute;
                                                        post2.setDate(day + "/" + month + "/" + year + " - " + hourS + ":" + minuteS);
                                                        post2.setType("link");
                                                        linksPosts.add(post2);
                                                        if (i == length - 1) getLinksPosts(index + 1);
                                                    }
                                                } catch (Exception ignored) {
                                                    getLinksPosts(index + 1);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        });
                                jsonObjectRequest.setRetryPolicy(retryPolicy);
                                requestQueue.add(jsonObjectRequest);
                            } catch (Exception ignored) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            jsonObjectRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonObjectRequest);
        }
    }

    public void getLinksPostsDetails() {
        post2 = linksPosts.get(0);
        link2 = "https://graph.facebook.com/" + post2.getLink().replace
                ("https://www.facebook.com/", "") + "/attachments?access_token=" +
                context.getString(R.string.facebook_app_id) + "|" +
                context.getString(R.string.facebook_app_secret);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (link2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            try {
                                post2.setImage(jsonArray.getJSONObject(0).getJSONObject
                                        ("media").getJSONObject("image").getString("src").replaceAll
                                        ("&amp;", "&"));
                            } catch (Exception ignored) {
                            }
                            posts2.add(post2);
                            linksPosts.remove(0);
                            if (!linksPosts.isEmpty()) getLinksPostsDetails();
                            else showPosts();
                        } catch (Exception ignored) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,
                2, 2);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
    }

    public void showPosts() {
        HomeFragment.progressBar.setVisibility(View.GONE);
        if (!posts2.isEmpty()) {
            HomeFragment.imageView.setVisibility(View.GONE);
            HomeFragment.recyclerView.setVisibility(View.VISIBLE);
        } else {
            HomeFragment.imageView.setVisibility(View.VISIBLE);
            HomeFragment.recyclerView.setVisibility(View.GONE);
        }
        HomeFragment.recyclerView.setHasFixedSize(true);
        HomeFragment.recyclerView.setItemViewCacheSize(20);
        HomeFragment.recyclerView.setDrawingCacheEnabled(true);
        HomeFragment.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        HomeFragment.recyclerView.setItemAnimator(defaultItemAnimator);
        postsAdapter = new PostsAdapter(posts2);
        HomeFragment.recyclerView.setAdapter(postsAdapter);
        HomeFragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        postsAdapter.notifyDataSetChanged();
    }

    public void likePost(Post post) {
        if (!isLiked(post.getLikes())) {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Like_Post);
            if (post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).setValue("user");
            } else if (post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).setValue("user");
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("shared").child(post.getMemberId() + " " + post.getId()).child("likes").
                        child(user.getId()).setValue("user");
            }
            if (!post.getMemberId().equals(user.getId())) {
                Notification notification = new Notification();
                notification.setToken(ProfileActivity.user.getToken());
                notification.setType("like");
                notification.setScreen("profile");
                notification.setId(ProfileActivity.user.getId());
                notification.setImage(user.getImage());
                notification.setMessage(user.getName() + " liked your post");
                notification.setDate(Utility.getDate());
                notification.setVisible(false);
                notification.setMemberId(user.getId());
                notification.setMemberType("user");
                new SendNotification(context, notification).execute();
            }
        } else {
            Utility.Analytics(context, Utility.Categories.Profile, Utility.Actions.Unlike_Post);
            if (post.getType().equals("user")) {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).removeValue();
            } else if (post.getType().equals("following")) {
                databaseReference.child("Users").child(post.getMemberId()).child("feeds").child
                        ("posts").child(post.getId()).child("likes").child(user.getId()).removeValue();
            } else {
                databaseReference.child("Users").child(ProfileActivity.id).child("feeds").child
                        ("shared").child(post.getMemberId() + " " + post.getId()).child("likes").
                        child(user.getId()).removeValue();
            }
        }
        for (int i = 0; i < posts2.size(); i++)
            if (posts2.get(i).getId().equals(post.getId()) && posts2.get(i).getType().equals(post.getType())) {
                HashMap<String, String> temp = post.getLikes();
                if (!isLiked(post.getLikes())) {
                    if (temp == null) temp = new HashMap<>();
                    temp.put(user.getId(), "user");
                } else temp.remove(user.getId());
                post.setLikes(temp);
                posts2.set(i, post);
                postsAdapter.notifyDataSetChanged();
                break;
            }
    }

    public void getMagazines() {
        magazines = new ArrayList<>();
        final Query query = databaseReference.child("Screens").child("Magazines");
        magazinesChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                magazines.add(dataSnapshot.getValue(Magazine.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        magazinesValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MagazinesDialog magazinesDialog = new MagazinesDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", false);
                magazinesDialog.setArguments(bundle);
                magazinesDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                query.removeEventListener(magazinesChild);
                query.removeEventListener(magazinesValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        query.addChildEventListener(magazinesChild);
        query.addValueEventListener(magazinesValue);
    }

    String receiverType;

    public void sendEmail(final String type, final String id,
                          final String name, final String image, final Message message) {
        if (type.equals("user")) receiverType = "Users";
        else if (type.equals("place")) receiverType = "Places";
        else receiverType = "Trainers";
        databaseReference.child(receiverType).child(id).child("emails").child(user.getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Email email;
                        if (dataSnapshot.hasChildren()) {
                            email = dataSnapshot.getValue(Email.class);
                            ArrayList<Message> messages = email.getMessages();
                            if (messages == null) messages = new ArrayList<>();
                            messages.add(0, message);
                            email.setMessages(messages);
                        } else {
                            email = new Email();
                            email.setType("user");
                            email.setId(user.getId());
                            email.setName(user.getName());
                            email.setImage(user.getImage());
                            ArrayList<Message> messages = new ArrayList<>();
                            messages.add(message);
                            email.setMessages(messages);
                        }
                        databaseReference.child(receiverType).child(id).child("emails").child
                                (user.getId()).setValue(email);
                        Toast.makeText(context, "Your message has been sent", Toast.LENGTH_SHORT).show();
                        if (type.equals("user")) {
                            Notification notification = new Notification();
                            notification.setType("email");
                            notification.setScreen("email");
                            notification.setId("");
                            notification.setImage(user.getImage());
                            notification.setMessage(user.getName() + " sent you a message");
                            notification.setDate(Utility.getDate());
                            notification.setVisible(true);
                            notification.setMemberId(user.getId());
                            notification.setMemberType("user");
                            getToken(id, notification);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        databaseReference.child("Users").child(user.getId()).child("emails").child
                (id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Email email;
                if (dataSnapshot.hasChildren()) {
                    email = dataSnapshot.getValue(Email.class);
                    ArrayList<Message> messages = email.getMessages();
                    if (messages == null) messages = new ArrayList<>();
                    messages.add(0, message);
                    email.setMessages(messages);
                } else {
                    email = new Email();
                    email.setType(type);
                    email.setId(id);
                    email.setName(name);
                    email.setImage(image);
                    ArrayList<Message> messages = new ArrayList<>();
                    messages.add(message);
                    email.setMessages(messages);
                }
                databaseReference.child("Users").child(user.getId()).child("emails").child
                        (id).setValue(email);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    int size = 0, membersCounter = 0;
    String memberID, memberType;

    public void getMembers(final HashMap<String, String> hashMap,
                           final String type, final ListView listView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        membersCounter = 0;
        final ArrayList<Member> members = new ArrayList<>();
        for (Object objectID : hashMap.keySet()) {
            memberID = objectID.toString();
            memberType = hashMap.get(memberID);
            if (Utility.isEmptyOrNull(memberType) || Utility.isEmptyOrNull(memberID))
                membersCounter++;
            else if (memberType.equals("user")) {
                databaseReference.child("Users").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                User user = dataSnapshot.getValue(User.class);
                                member.setId(user.getId());
                                member.setType("user");
                                member.setImage(user.getImage());
                                member.setName(user.getName());
                                if (type.equals("admins") && member.getId().equals
                                        (GroupActivity.group.getAdminId()))
                                    member.setName(user.getName() + " (Admin)");
                                else if (type.equals("admins") && GroupActivity.group.getSubAdmins().
                                        containsKey(member.getId()))
                                    member.setName(user.getName() + " (Sub Admin)");
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else if (memberType.equals("place")) {
                databaseReference.child("Places").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                Place place = dataSnapshot.getValue(Place.class);
                                member.setId(place.getId());
                                member.setType("place");
                                member.setImage(place.getLogo());
                                member.setName(place.getName());
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else {
                databaseReference.child("Trainers").child(memberID).addListenerForSingleValueEvent
                        (new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Member member = new Member();
                                Trainer trainer = dataSnapshot.getValue(Trainer.class);
                                member.setId(trainer.getId());
                                member.setType("trainer");
                                member.setImage(trainer.getLogo());
                                member.setName(trainer.getName());
                                members.add(member);
                                if (members.size() == hashMap.size() - membersCounter) {
                                    listView.setAdapter(new MembersAdapter(context, members, type));
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            }
        }
    }

    public void getAllUsers(final ListView listView, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        final Query query = databaseReference.child("Users");
        allMembers = new ArrayList<>();
        allUsersChild = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                allUser = dataSnapshot.getValue(User.class);
                allMembers.add(new Member(allUser.getId(), "user",
                        allUser.getImage(), allUser.getName()));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        allUsersValue = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listView.setAdapter(new MembersAdapter(context, allMembers, ""));
                progressBar.setVisibility(View.GONE);
                query.removeEventListener(allUsersChild);
                query.removeEventListener(allUsersValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        query.addChildEventListener(allUsersChild);
        query.addValueEventListener(allUsersValue);
    }

    User allUser;
    ChildEventListener allUsersChild;
    ValueEventListener allUsersValue;
    ArrayList<String> links;
    ArrayList<Post> linksPosts;
    HashMap<String, String> hashMap;
}
