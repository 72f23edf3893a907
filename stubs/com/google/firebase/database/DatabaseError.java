// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database). The in-process store
// denies nothing, so no listener is ever cancelled with one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
