// Stand-in for Firebase Authentication (see FirebaseAuth): no account has the email.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
