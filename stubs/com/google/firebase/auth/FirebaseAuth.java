// Stand-in for Firebase Authentication, whose package is not served here and whose sign-in service
// can't be had: email and password accounts held in memory for the process.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record for " + email));
        }
        // A wrong password fails with a plain Exception, where Firebase gives a
        // FirebaseAuthInvalidCredentialsException.
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid"));
        }
        setCurrentUser(user);
        return Tasks.<AuthResult>forResult(new AuthResult() { });
    }

    /**
     * Unlike Firebase, which rejects passwords under six characters and badly formed emails, this
     * accepts any; an email in use fails with a plain Exception, not
     * FirebaseAuthUserCollisionException.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account"));
        }
        FirebaseUser user = new FirebaseUser(this, email, password, UUID.randomUUID().toString());
        accounts.put(email, user);
        setCurrentUser(user);
        return Tasks.<AuthResult>forResult(new AuthResult() { });
    }

    /** Tells the listener the current state at once, and again on every sign-in and sign-out. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    void delete(FirebaseUser user) {
        accounts.remove(user.email);
        if (currentUser == user) {
            signOut();
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
