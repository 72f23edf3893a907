// Stand-in for Firebase Authentication's FirebaseAuthException (firebase-auth): why a call failed,
// in the service's own words. Its parent is the real FirebaseException of play-services-basement.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
