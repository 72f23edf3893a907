// Stand-in for Firebase Authentication's AuthResult (firebase-auth): the user a sign-in or sign-up gave.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
