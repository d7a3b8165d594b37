/*
 * Drives login with Firebase Authentication and routes the user to the right screen.
 * signInWithEmailAndPassword checks the three inputs, then tries to sign in; if the email is
 * unknown, it creates the account instead. Either success hands off to the database helper
 * Firebase, which checks the agent id and then caches the agent's data or calls back into
 * deleteUser or logout. stateListener reacts to sign-in state by opening the admin home, vendor
 * home or login screen, depending on the ADMIN value saved in Settings. The activity is used for
 * toasts, intents and listener lifetimes.
 */
package mx.zalvivia.goodenergy.Services;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

import mx.zalvivia.goodenergy.Admin.AdminHomeActivity;
import mx.zalvivia.goodenergy.LoginActivity;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Vendor.VendorHomeActivity;

public class AuthService {
    private FirebaseAuth auth;
    private Activity activity;
    private String agentId;
    private String email;
    private String password;

    /**
     * With no activity, only logout and getCurrentUser are usable, because the listeners and
     * toasts all need the activity.
     */
    public AuthService() {
        this.auth = FirebaseAuth.getInstance();
    }

    public AuthService(@NonNull Activity activity) {
        this.activity = activity;
        this.auth = FirebaseAuth.getInstance();
    }

    /**
     * The only constructor that sets agentId, email and password, so signInWithEmailAndPassword
     * and createUserWithEmailAndPassword must run on an instance built here.
     */
    public AuthService(@NonNull Activity activity, @NonNull String agentId, @NonNull String email, @NonNull String password) {
        this.activity = activity;
        this.agentId = agentId;
        this.auth = FirebaseAuth.getInstance();
        this.email = email;
        this.password = password;
    }

    /**
     * Returns null when nobody is signed in; callers in this package use it only after a sign-in
     * or account creation has succeeded.
     */
    FirebaseUser getCurrentUser() {
        return this.auth.getCurrentUser();
    }

    public void logout() {
        this.auth.signOut();
    }

    /**
     * Takes effect only once registered on FirebaseAuth; every callback starts another screen and
     * finishes the current activity.
     */
    public FirebaseAuth.AuthStateListener stateListener() {
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    Settings pref = new Settings(activity);

                    // Reads the role cached by Firebase.fetchUserData; anything other than exactly
                    // TRUE, including the empty default, leads to the vendor home.
                    if (TextUtils.equals(pref.getADMIN(), "TRUE")) {
                        activity.startActivity(new Intent(activity, AdminHomeActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, VendorHomeActivity.class));
                    }

                    // Finishing keeps this screen off the back stack, so pressing back does not
                    // return to it.
                    activity.finish();
                } else {
                    // user session is closed
                    // kick session to login page
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            }
        };
    }

    public void signInWithEmailAndPassword() {
        // TextUtils.isEmpty is true for null as well, so a null or empty field falls to the
        // all-fields toast.
        if (this.agentId != null && !TextUtils.isEmpty(this.agentId) &&
                this.email != null && !TextUtils.isEmpty(this.email) &&
                this.password != null && !TextUtils.isEmpty(this.password)) {

            // A malformed address stops here with a toast and no network call.
            if (!TextUtils.isEmpty(this.email) && !Patterns.EMAIL_ADDRESS.matcher(this.email).matches()) {
                Toast.makeText(this.activity, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
            } else {

                // Both listeners are tied to the activity, so they are removed if the activity
                // stops before the task completes.
                auth
                        .signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // A failed task is handled by the failure listener below, so only
                                // success is acted on here.
                                if (task.isSuccessful()) {
                                    // email address exists in Firebase
                                    // search for vendor in Firebase
                                    new Firebase(activity).fetchUserData(agentId);
                                }
                            }


                        })
                        .addOnFailureListener(activity, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();

                                // An unknown email triggers registration with the same
                                // credentials; the new account then has to claim the agent id.
                                if (e instanceof FirebaseAuthInvalidUserException) {
                                    // email doesn't exist in Firebase
                                    // create account
                                    createUserWithEmailAndPassword();
                                } else {
                                    Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

        } else {
            // missing input for all fields
            Toast.makeText(activity, "Please provide input for all fields", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the email, password and agentId stored by the four-argument constructor.
     */
    private void createUserWithEmailAndPassword() {
        // create account with ${email} and ${password}
        auth
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Account creation signs the new user in, so getCurrentUser gives the uid
                        // that searchAgentId writes onto the agent record.
                        if (task.isSuccessful()) {
                            // email address was created
                            // now search for Agent ID
                            new Firebase(activity).searchAgentId(agentId, email, auth.getCurrentUser().getUid());
                        } else {
                            // create email address failed
                            // tell the user an error taking place
                            Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();

                        // tell the user an error taking place
                        Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called by Firebase.searchAgentId when the agent id is absent or already claimed, and removes
     * the account that was just created. The listener is not tied to an activity, and only a
     * successful delete shows a message.
     */
    void deleteUser() {
        // agent id doesn't exist in Firebase
        // prevent users from creating new accounts if their id doesn't exist
        getCurrentUser()
                .delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(activity, "Account is not valid", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
