// Stand-in for Firebase Instance ID's FirebaseInstanceId (firebase-iid): one random token per install,
// made on first use and kept in the running app's files folder.
package com.google.firebase.iid;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Firebase may return null until its background fetch finishes; this stub makes the token at
     * once, so it returns text or throws.
     */
    public synchronized String getToken() {
        File file = new File(context().getFilesDir(), "firebase-iid-token");
        try {
            if (!file.exists()) {
                String token = new BigInteger(64, new SecureRandom()).toString(36) + ":" + new BigInteger(640, new SecureRandom()).toString(36);
                Files.write(file.toPath(), token.getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot keep the token in " + file, e);
        }
    }

    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
