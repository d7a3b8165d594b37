// Stand-in for Firebase Authentication (see FirebaseAuth): a signed-up account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    final String email;
    final String password;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String email, String password, String uid) {
        this.auth = auth;
        this.email = email;
        this.password = password;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }
}
