// Stand-in for Firebase Storage's FirebaseStorage (firebase-storage): files are kept under a local
// folder, the system property firebase.storage.dir, else firebase-storage in the temp folder.
// gs://bucket/path names path in that folder; a download URL (a file:// URI in it) names its file.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("gs".equals(uri.getScheme())) {
            return new StorageReference(this, uri.getPath());
        }
        if ("file".equals(uri.getScheme())) {
            String root = folder().getAbsolutePath() + File.separator;
            String file = new File(uri.getPath()).getAbsolutePath();
            if (file.startsWith(root)) {
                return new StorageReference(this, file.substring(root.length()));
            }
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
    }

    File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir == null || dir.isEmpty() ? new File(System.getProperty("java.io.tmpdir"), "firebase-storage") : new File(dir);
    }

    /** The running app, which reads content:// URIs. */
    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
