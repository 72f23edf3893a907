// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth): one email/password account of
// the stand-in sign-in service, named by its uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return auth.email(uid);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(uid, credential);
    }

    public Task<Void> updateEmail(String email) {
        return auth.update(uid, email, null);
    }

    public Task<Void> updatePassword(String password) {
        return auth.update(uid, null, password);
    }
}
