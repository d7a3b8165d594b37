// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the in-memory tree
// never cancels a read, so nothing makes one of these.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
