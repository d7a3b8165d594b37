package mx.zalvivia.goodenergy;

import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import mx.zalvivia.goodenergy.Services.AuthService;

/**
 * The launcher. It shows nothing: while started, the auth state listener routes to the login
 * screen or to the home screen of the signed-in user.
 */
public class MainActivity extends AppCompatActivity {

    private FirebaseAuth.AuthStateListener stateListener;

    @Override
    protected void onStart() {
        super.onStart();
        stateListener = new AuthService(this).stateListener();
        FirebaseAuth.getInstance().addAuthStateListener(stateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirebaseAuth.getInstance().removeAuthStateListener(stateListener);
    }
}
