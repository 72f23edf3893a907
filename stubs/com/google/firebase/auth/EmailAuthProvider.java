// Stand-in for Firebase Authentication's EmailAuthProvider (firebase-auth).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
