// Stand-in for Firebase Storage's StorageReference (firebase-storage): one file path under the
// stand-in's local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path + "/" + pathString);
    }

    private File file() {
        return new File(storage.folder(), path);
    }

    /** Copies the bytes of a file:// or content:// URI to this path; a failed copy leaves the old file. */
    public UploadTask putFile(Uri uri) {
        File file = file();
        File part = new File(file.getPath() + ".part");
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : FirebaseStorage.context().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            file.getParentFile().mkdirs();
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Firebase's download URL form, the whole path encoded and then "?alt=media" (the app cuts
            // file names out of it); its decoded path is the stored file.
            Uri url = Uri.parse(Uri.fromFile(storage.folder()) + "/" + Uri.encode(path) + "?alt=media");
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(url)));
        } catch (IOException | RuntimeException e) {
            part.delete();
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.<Void>forResult(null)
                : Tasks.<Void>forException(new IOException("Object does not exist at location: " + path));
    }
}
