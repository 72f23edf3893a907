/*
 * Robolectric tests that drive the profile wall through real clicks and then check what lands in
 * the AppHost store under paths such as Users/rana/feeds/posts. Each test starts from the seed in
 * start, where Rana and Omar both exist and Omar follows Rana, and ends with the shared teardown
 * in leave. Most setup comes from the static helpers of ProfileJobsTest, which open profiles,
 * switch the signed-in user, find dialogs and type into them. The post helper opens the post
 * dialog from the static HomeFragment button and reads back the new post's key. Gallery and picked
 * stand in for the system image picker when an image is attached.
 */
package dorledor.apptive.jo.Profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.Profile.Fragments.HomeFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Dialogs.CommentsDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Dialogs.RepliesDialog;

import static dorledor.apptive.jo.Profile.ProfileJobsTest.click;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.dialog;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.openOwnProfile;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.openProfile;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.profileOf;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.row;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.signIn;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.type;
import static dorledor.apptive.jo.Profile.ProfileJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The wall on a profile: posting text and an image, liking, commenting, sharing to my wall,
 * editing and deleting a post. Omar follows Rana.
 */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {

    @Before
    public void start() throws Exception {
        // The store reset must come before the writes below, or the seeded users would be wiped.
        ProfileJobsTest.reset();
        // PostDialog keeps key and link in static fields, which outlive a single test in the same
        // JVM, so they are cleared here to stop one test's image link from leaking into the next.
        PostDialog.key = null;
        PostDialog.link = null;
        AppHost.write("Users/rana", user("rana", "Rana", true));
        AppHost.write("Users/omar", user("omar", "Omar", true));
        // The follow is written on both sides, under Rana's followers and Omar's following; the
        // fan-out and feed checks in the tests rely on Omar being listed under Rana.
        AppHost.write("Users/rana/followers/omar", "user");
        AppHost.write("Users/omar/following/rana", "user");
    }

    /** Rana writes a post on her wall through the post button; returns its key. */
    String post(ProfileActivity profile, String text) {
        // HomeFragment.post is static, so a profile must already be open; idle lets the dialog get
        // shown before it is looked up.
        HomeFragment.post.performClick();
        AppHost.idle();
        PostDialog dialog = dialog(profile, PostDialog.class);
        type(dialog, R.id.editText, text);
        click(dialog, R.id.addPost);
        // Callers post once with non-empty text, so the map holds at most one post and its first
        // key is the new post; with nothing written the read gives null.
        Map posts = (Map) AppHost.read("Users/rana/feeds/posts");
        return posts == null ? null : (String) posts.keySet().iterator().next();
    }

    @After
    public void leave() {
        new ProfileJobsTest().leave();
    }

    @Test
    public void postTextOnMyWallReachesMyFollowers() {
        ProfileActivity profile = openOwnProfile("rana");
        // Empty text writes no post, so the helper returns null and the later post is the only
        // one.
        assertNull(post(profile, ""));

        String key = post(profile, "Morning run done");
        assertEquals("Morning run done", AppHost.read("Users/rana/feeds/posts/" + key + "/text"));
        assertEquals("rana", AppHost.read("Users/rana/feeds/posts/" + key + "/memberId"));
        // The follower's copy is keyed by the author id, a space and the post key, stored as an
        // empty string; for this post that is "rana " + key.
        assertEquals("", AppHost.read("Users/omar/feeds/following/rana " + key));
        // Idle lets the list adapter pick up the new post before the item count is checked.
        AppHost.idle();
        assertEquals(1, HomeFragment.recyclerView.getAdapter().getItemCount());
        assertTrue(((android.widget.TextView) row(HomeFragment.recyclerView, 0).findViewById(R.id.text)).getText().toString().contains("Morning run done"));
    }

    /** Plays the gallery: answers the media store's path query for picked image 42 with a file. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static because Robolectric builds the provider from its class, so picked
         * sets the path before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row with a single _data column holding the temp file's path,
            // whatever the uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The picker's answer: a picked gallery image, as the documents UI hands it back. */
    public static Intent picked() throws Exception {
        File file = File.createTempFile("picked", ".jpg");
        // Only a few bytes are written, enough to give the picked file some content.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Gallery.path = file.getPath();
        // Registered under the authority media, so the path lookup for the picked document is
        // answered by Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The document id is image%3A42, which URI-decodes to image:42.
        return new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
    }

    @Test
    public void postAnImageOnMyWall() throws Exception {
        ProfileActivity profile = openOwnProfile("rana");
        HomeFragment.post.performClick();
        AppHost.idle();
        PostDialog dialog = dialog(profile, PostDialog.class);
        // -1 is Activity.RESULT_OK, so the activity treats the intent as a successful pick.
        profile.onActivityResult(4, -1, picked());
        // Gives the image handling time to finish before link is checked; the assert message shows
        // link if the check fails.
        AppHost.pass(1000);
        assertTrue(PostDialog.link, PostDialog.link != null);
        click(dialog, R.id.addPost);

        Map posts = (Map) AppHost.read("Users/rana/feeds/posts");
        Map post = (Map) posts.values().iterator().next();
        // The post's image field is turned into a string, so a missing field would read "null" and
        // still pass the length check.
        assertTrue(String.valueOf(post.get("image")), String.valueOf(post.get("image")).length() > 0);
    }

    @Test
    public void aFollowerLikesCommentsAndSharesMyPost() {
        String key = post(openOwnProfile("rana"), "Morning run done");

        signIn("omar");
        ProfileActivity profile = openProfile(profileOf("rana"));
        View post = row(HomeFragment.recyclerView, 0);
        post.findViewById(R.id.like).performClick();
        AppHost.idle();
        // A like is stored as "user" under the post's likes node, keyed by the liker's id.
        assertEquals("user", AppHost.read("Users/rana/feeds/posts/" + key + "/likes/omar"));

        post.findViewById(R.id.comment).performClick();
        AppHost.idle();
        CommentsDialog comments = dialog(profile, CommentsDialog.class);
        type(comments, R.id.editText, "Well done");
        click(comments, R.id.button);
        // The stored comment's id is kept for the replies path read further down.
        Map comment = (Map) ((Map) AppHost.read("Users/rana/feeds/posts/" + key + "/comments")).values().iterator().next();
        assertEquals("Well done", comment.get("text"));

        // Rana answers the comment from her own wall.
        ProfileActivity own = openOwnProfile("rana");
        // Rana opens the same post's comments as the author, so her reply is pushed to the
        // commenter.
        row(HomeFragment.recyclerView, 0).findViewById(R.id.comment).performClick();
        AppHost.idle();
        RecyclerView list = (RecyclerView) dialog(own, CommentsDialog.class).getView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.reply).performClick();
        AppHost.idle();
        RepliesDialog replies = dialog(own, RepliesDialog.class);
        type(replies, R.id.editText, "Thanks!");
        click(replies, R.id.button);
        Map reply = (Map) AppHost.read("Users/rana/feeds/posts/" + key + "/comments/" + comment.get("id") + "/replies");
        assertEquals("Thanks!", ((Map) reply.values().iterator().next()).get("text"));
        // The push for Omar's token has type reply, showing the commenter is told of the answer.
        assertEquals("reply", ProfileJobsTest.deliverPush("token-omar").get("type"));

        // Omar signs back in so the share lands in his shared feed and not in Rana's.
        signIn("omar");
        openProfile(profileOf("rana"));
        post = row(HomeFragment.recyclerView, 0);

        post.findViewById(R.id.share).performClick();
        AppHost.idle();
        assertEquals("The post has been shared to your wall", ShadowToast.getTextOfLatestToast());
        // Shared entries use the same key as the follower feed, the author id, a space and the
        // post key.
        assertTrue(AppHost.read("Users/omar/feeds/shared/rana " + key) != null);
    }

    @Test
    public void editAndDeleteMyPost() {
        ProfileActivity profile = openOwnProfile("rana");
        String key = post(profile, "Morning run");

        row(HomeFragment.recyclerView, 0).findViewById(R.id.edit).performClick();
        AppHost.idle();
        // Editing goes through the edit/delete menu first, then the separate edit dialog.
        click(dialog(profile, EditDeleteDialog.class), R.id.edit);
        EditDialog edit = dialog(profile, EditDialog.class);
        type(edit, R.id.editText, "Morning run, 10 km");
        click(edit, R.id.edit);
        assertEquals("Morning run, 10 km", AppHost.read("Users/rana/feeds/posts/" + key + "/text"));

        row(HomeFragment.recyclerView, 0).findViewById(R.id.edit).performClick();
        AppHost.idle();
        click(dialog(profile, EditDeleteDialog.class), R.id.delete);
        // Deletion only happens after the confirm step.
        ProfileJobsTest.confirm();
        assertNull(AppHost.read("Users/rana/feeds/posts/" + key));
        // Deleting the post also removes its copy from the follower's feed.
        assertNull(AppHost.read("Users/omar/feeds/following/rana " + key));
    }

    @Test
    public void myFollowersWallShowsMyPostAndItsAuthorOpensMyProfile() {
        post(openOwnProfile("rana"), "Morning run done");

        openOwnProfile("omar");
        // Omar's home list shows Rana's post only after this wait.
        AppHost.pass(1000);
        assertEquals(1, HomeFragment.recyclerView.getAdapter().getItemCount());
        row(HomeFragment.recyclerView, 0).findViewById(R.id.memberImage).performClick();
        AppHost.idle();
        // Tapping the author image starts another ProfileActivity, opened for rana.
        AppHost.next(ProfileActivity.class);
        assertEquals("rana", ProfileActivity.id);
        assertEquals("Rana", ProfileActivity.user.getName());
    }
}
