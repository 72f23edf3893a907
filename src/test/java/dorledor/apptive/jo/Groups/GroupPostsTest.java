/*
 * Drives the group page through Robolectric to check posts in group g1. The admin posts through
 * the floating button and PostDialog. A member likes, comments and replies through CommentsDialog
 * and RepliesDialog. Authors edit or delete through EditDeleteDialog and EditDialog. Each test
 * starts from GroupsJobsTest's setup plus a group owned by ali with bana as a member, then reads
 * back through AppHost.read what the screens wrote. Images come from the Gallery provider, which
 * pickImage registers and answers through the activity's pick result.
 */
package dorledor.apptive.jo.Groups;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import dorledor.apptive.jo.AppHost;
import dorledor.apptive.jo.Groups.Activities.GroupActivity;
import dorledor.apptive.jo.Profile.ProfileJobsTest;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Dialogs.CommentsDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDeleteDialog;
import dorledor.apptive.jo.Utilities.Dialogs.EditDialog;
import dorledor.apptive.jo.Utilities.Dialogs.PostDialog;
import dorledor.apptive.jo.Utilities.Dialogs.RepliesDialog;

import static dorledor.apptive.jo.Groups.GroupsJobsTest.click;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.dialog;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.group;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.openGroup;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.pushes;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.signIn;
import static dorledor.apptive.jo.Groups.GroupsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posts in a group: the admin posts (text, image through the storage stand-in), a member likes,
 * comments and replies (with pushes to the author), and authors edit or delete their own.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPostsTest {

    /** Plays the gallery: a picked image's content address answers with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every query; pickImage sets it to a fresh temp file before building the
         * provider, so the answer is always the last picked file.
         */
        static String path;

        public boolean onCreate() { return true; }
        /**
         * Ignores the uri and every selection argument and answers one row under the _data column,
         * so any content address under the authority resolves to the current path.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reuses the shared setup (store reset, users ali and bana, ali signed in), then adds public
     * g1 with admin ali and members ali and bana.
     */
    @Before
    public void start() throws Exception {
        new GroupsJobsTest().start();
        group("g1", "Runners", "public", "ali", "ali", "bana");
    }

    /**
     * The permission request last answered, kept across calls so the same recorded request is not
     * granted a second time.
     */
    static ShadowActivity.PermissionsRequest granted;

    /** The user grants the storage permission if asked and picks an image in the gallery. */
    static void pickImage(Activity activity, String name) throws Exception {
        // The file holds its own name as bytes, so a later read can tell which pick ended up
        // stored.
        File file = File.createTempFile(name, ".jpg");
        Files.write(file.toPath(), name.getBytes());
        Gallery.path = file.getPath();
        // Registers Gallery under the authority used in the result address below; it is built
        // again on every pick.
        Robolectric.buildContentProvider(Gallery.class).create("j15.gallery");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Only a new request is answered; with none asked, the picker must already have been
        // started.
        if (asked != null && asked != granted) {
            granted = asked;
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // If the app started no picker, this is null and the next line fails.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Answers with RESULT_OK and an address whose last segment is the name; Gallery answers
        // any such address with the temp path.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://j15.gallery/" + name)));
        // Passes 500 through AppHost.pass before returning, so callers can read the stored image
        // address right after.
        AppHost.pass(500);
    }

    /** The user confirms the shown "Are you sure" dialog. */
    static void yes() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation queued, so the next read sees the deletion.
        AppHost.idle();
    }

    /**
     * The list is measured and laid out by hand at 1080 by 3000, because without a layout pass
     * findViewByPosition finds no child. A position not laid out gives null.
     */
    static View row(int position) {
        RecyclerView list = GroupActivity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The signed-in user must see the floating button; in these tests that is ali, the admin.
     */
    static GroupActivity post(String text) {
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.floatingActionButton);
        PostDialog dialog = dialog(page, PostDialog.class);
        type(dialog.getView(), R.id.editText, text);
        click(dialog.getView(), R.id.addPost);
        return page;
    }

    /**
     * Fails unless exactly one post is stored under g1. If the posts node is missing, the cast
     * gives null and size throws.
     */
    static Map onlyPost() {
        Map posts = (Map) AppHost.read("Groups/g1/posts");
        assertEquals(1, posts.size());
        return (Map) posts.values().iterator().next();
    }

    /**
     * Follows a post from the admin's side to a member's like and comment, each pushed to the
     * author's token, then the admin's reply.
     */
    @Test
    public void membersLikeCommentAndReplyOnTheAdminsPost() throws Exception {
        // The admin looked at a member's profile first; the post is still the admin's.
        ProfileJobsTest.openProfile(ProfileJobsTest.profileOf("bana"));
        // Opening bana's profile first must not change who the post is recorded for.
        post("First run on Friday");
        Map post = onlyPost();
        assertEquals("First run on Friday", post.get("text"));
        assertEquals("ali", post.get("memberId"));
        String id = (String) post.get("id");

        signIn("bana");
        GroupActivity page = openGroup("g1");
        // bana is a member but not the admin, so the post button is hidden.
        assertTrue(page.findViewById(R.id.floatingActionButton).getVisibility() != View.VISIBLE);
        View row = row(0);
        assertEquals("First run on Friday", ((TextView) row.findViewById(R.id.text)).getText().toString());
        click(row, R.id.like);
        assertEquals("user", AppHost.read("Groups/g1/posts/" + id + "/likes/bana"));
        // The like is ali's first push in this test; pushes waits until that count has arrived.
        assertEquals("like", pushes("tok-ali", 1).get(0).get("data.type"));

        click(row(0), R.id.comment);
        CommentsDialog comments = dialog(page, CommentsDialog.class);
        // Sending an empty comment writes nothing.
        click(comments.getView(), R.id.button);
        assertNull(AppHost.read("Groups/g1/posts/" + id + "/comments"));
        type(comments.getView(), R.id.editText, "Count me in");
        click(comments.getView(), R.id.button);
        Map comment = (Map) ((Map) AppHost.read("Groups/g1/posts/" + id + "/comments")).values().iterator().next();
        assertEquals("Count me in", comment.get("text"));
        // The comment is ali's second push, after the like.
        assertEquals("comment", pushes("tok-ali", 2).get(1).get("data.type"));

        signIn("ali");
        page = openGroup("g1");
        click(row(0), R.id.comment);
        comments = dialog(page, CommentsDialog.class);
        // The comments list is laid out by hand so that its first child exists to click.
        RecyclerView list = (RecyclerView) comments.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        click(list.getChildAt(0), R.id.reply);
        RepliesDialog replies = dialog(page, RepliesDialog.class);
        type(replies.getView(), R.id.editText, "See you there");
        click(replies.getView(), R.id.button);
        // Replies are stored under the comment's id inside the post's comments.
        Map reply = (Map) ((Map) AppHost.read("Groups/g1/posts/" + id + "/comments/" + comment.get("id") + "/replies")).values().iterator().next();
        assertEquals("See you there", reply.get("text"));
    }

    @Test
    public void postWithImageThenReplaceRemoveAndDeleteIt() throws Exception {
        GroupActivity page = openGroup("g1");
        click(page.getWindow().getDecorView(), R.id.floatingActionButton);
        PostDialog dialog = dialog(page, PostDialog.class);
        // With neither text nor image, adding a post writes nothing.
        click(dialog.getView(), R.id.addPost);
        assertNull(AppHost.read("Groups/g1/posts"));
        click(dialog.getView(), R.id.addImage);
        pickImage(page, "track");
        click(dialog.getView(), R.id.addPost);
        Map post = onlyPost();
        String first = (String) post.get("image");
        // The check looks only for the URL-encoded Images/Posts folder, and shows the actual value
        // on failure.
        assertTrue(first, first.contains("Images%2FPosts"));

        click(row(0), R.id.edit);
        click(dialog(page, EditDeleteDialog.class).getView(), R.id.edit);
        EditDialog edit = dialog(page, EditDialog.class);
        click(edit.getView(), R.id.uploadImage);
        pickImage(page, "finish");
        // Picking in the edit dialog replaces the stored image without any save press.
        String second = (String) onlyPost().get("image");
        assertTrue(second, second.contains("Images%2FPosts"));
        // Reads the file behind the new address and expects the bytes written for finish, not
        // track.
        assertEquals("finish", new String(Files.readAllBytes(new File(Uri.parse(second).getPath()).toPath())));
        // A post image must not be written as the group's logo.
        assertNull(AppHost.read("Groups/g1/logo"));

        click(edit.getView(), R.id.deleteImage);
        assertNull(onlyPost().get("image"));

        click(row(0), R.id.edit);
        click(dialog(page, EditDeleteDialog.class).getView(), R.id.delete);
        // After confirming, the whole posts node reads null because it held the only post.
        yes();
        assertNull(AppHost.read("Groups/g1/posts"));
    }

    /**
     * The author edits a comment (blank text is kept out) and then deletes it.
     */
    @Test
    public void editAndDeleteOwnComment() throws Exception {
        post("Hill repeats");
        GroupActivity page = openGroup("g1");
        click(row(0), R.id.comment);
        CommentsDialog comments = dialog(page, CommentsDialog.class);
        type(comments.getView(), R.id.editText, "Too steep");
        click(comments.getView(), R.id.button);
        String id = (String) onlyPost().get("id");
        RecyclerView list = (RecyclerView) comments.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        click(list.getChildAt(0), R.id.edit);
        click(dialog(page, EditDeleteDialog.class).getView(), R.id.edit);
        EditDialog edit = dialog(page, EditDialog.class);
        // A single space counts as blank, so this edit leaves the comment text unchanged.
        type(edit.getView(), R.id.editText, " ");
        click(edit.getView(), R.id.edit);
        Map comment = (Map) ((Map) AppHost.read("Groups/g1/posts/" + id + "/comments")).values().iterator().next();
        assertEquals("Too steep", comment.get("text"));
        type(edit.getView(), R.id.editText, "Just right");
        click(edit.getView(), R.id.edit);
        comment = (Map) ((Map) AppHost.read("Groups/g1/posts/" + id + "/comments")).values().iterator().next();
        assertEquals("Just right", comment.get("text"));

        // Laid out again so the child clicked next matches the edited data.
        list.layout(0, 0, 1080, 2000);
        click(list.getChildAt(0), R.id.edit);
        click(dialog(page, EditDeleteDialog.class).getView(), R.id.delete);
        yes();
        // With its only comment deleted, the post's comments node reads null.
        assertNull(AppHost.read("Groups/g1/posts/" + id + "/comments"));
    }
}
