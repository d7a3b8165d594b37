package mx.zalvivia.goodenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mx.zalvivia.goodenergy.Admin.AdminHomeActivity;
import mx.zalvivia.goodenergy.Admin.AdminReportsActivity;
import mx.zalvivia.goodenergy.Admin.Fragments.AdminCustomersFragment;
import mx.zalvivia.goodenergy.Admin.Fragments.AdminSalesFragment;
import mx.zalvivia.goodenergy.Services.Settings;
import mx.zalvivia.goodenergy.Vendor.Fragments.VendorCreateNewFragment;
import mx.zalvivia.goodenergy.Vendor.Fragments.VendorCustomersFragment;
import mx.zalvivia.goodenergy.Vendor.VendorHomeActivity;

public class StartAndLoginTest extends AppTest {

    /**
     * Gives the class of the oldest started Intent not yet taken, or null when none is left; each
     * call takes one, so successive calls step through the starts in order.
     */
    private Class<?> startedFrom(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    /**
     * Opens a new LoginActivity on each call, fills the agent id, email and password fields,
     * presses enter and runs idle() before returning the screen, so callers check what the click
     * led to.
     */
    private LoginActivity logIn(String agentId, String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.activity_login_id)).setText(agentId);
        ((EditText) login.findViewById(R.id.activity_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_enter).performClick();
        idle();
        return login;
    }

    @Test
    public void startRoutesBySignInAndRole() {
        // With no one signed in, MainActivity opens the login screen and finishes itself.
        MainActivity main = open(MainActivity.class, null);
        assertEquals(LoginActivity.class, startedFrom(main));
        assertTrue(main.isFinishing());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("boss@example.com", "secret1");
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setADMIN("TRUE");
        assertEquals(AdminHomeActivity.class, startedFrom(open(MainActivity.class, null)));
        settings.setADMIN("FALSE");
        assertEquals(VendorHomeActivity.class, startedFrom(open(MainActivity.class, null)));
    }

    @Test
    public void firstLoginCreatesTheAccountAndLinksTheAgent() {
        // Agent A1 has no EMAIL or userId yet, so logging in with it takes the first-login path,
        // which must create the account.
        write("agent/A1", "AGENT_ID", "A1", "ADMIN", "FALSE", "TSR_NAME", "Ana Ruiz", "PHONE", "5551234");

        LoginActivity login = logIn("A1", "ana@example.com", "secret1");

        // The uid of the account the login created and signed in; the agent record and Settings
        // must both hold it.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("ana@example.com", read("agent/A1/EMAIL").getValue(String.class));
        assertEquals(uid, read("agent/A1/userId").getValue(String.class));
        Settings settings = new Settings(login);
        assertEquals("A1", settings.getAGENT_ID());
        assertEquals("Ana Ruiz", settings.getTSR_NAME());
        assertEquals(uid, settings.getUserId());
        // No toast means no error path was taken; the login screen then hands over to
        // MainActivity, which with ADMIN FALSE opens the vendor home.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(MainActivity.class, startedFrom(login));
        assertTrue(login.isFinishing());
        assertEquals(VendorHomeActivity.class, startedFrom(open(MainActivity.class, null)));
    }

    @Test
    public void secondLoginSignsInDirectly() {
        // Creating the account signs it in so its uid can be written into A2; signing out then
        // makes the login sign in with the password instead of finding a user already there.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bea@example.com", "secret2");
        write("agent/A2", "AGENT_ID", "A2", "ADMIN", "TRUE", "TSR_NAME", "Bea", "userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = logIn("A2", "bea@example.com", "secret2");

        assertEquals(MainActivity.class, startedFrom(login));
        assertEquals("TRUE", new Settings(login).getADMIN());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void loginIsRefused() {
        // An agent id with no record is refused, leaves no one signed in and creates no account
        // for the email, so a later password sign-in fails.
        logIn("NOBODY", "eve@example.com", "secret3");
        assertTrue(ShadowToast.showedToast("Account is not valid"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("eve@example.com", "secret3").isSuccessful());

        // An agent linked to another account is neither taken over by a new account nor entered by an old one.
        write("agent/A4", "AGENT_ID", "A4", "ADMIN", "TRUE", "EMAIL", "owner@example.com", "userId", "U-OWNER");
        logIn("A4", "mallory@example.com", "secret6");
        assertEquals("Account is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("owner@example.com", read("agent/A4/EMAIL").getValue(String.class));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Agent A3 is linked to cid's account, which is signed out so each attempt below has to
        // sign in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cid@example.com", "secret4");
        write("agent/A3", "AGENT_ID", "A3", "TSR_NAME", "Cid", "userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
        FirebaseAuth.getInstance().signOut();
        // A wrong password shows the app's error_message string and starts no screen.
        LoginActivity login = logIn("A3", "cid@example.com", "wrong");
        assertEquals(login.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertNull(startedFrom(login));
        // With cid's right password but an agent linked to another uid (A4) or with no record, the
        // login is still refused and nobody stays signed in.
        for (String otherAgent : new String[]{"A4", "NOBODY"}) {
            login = logIn(otherAgent, "cid@example.com", "secret4");
            assertEquals("Account is not valid", ShadowToast.getTextOfLatestToast());
            assertNull(startedFrom(login));
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
        // None of the refused attempts stored a role.
        assertEquals("", new Settings(login).getADMIN());

        // An empty field and an email with no @ each give their own toast.
        logIn("A3", "", "secret4");
        assertEquals("Please provide input for all fields", ShadowToast.getTextOfLatestToast());
        logIn("A3", "cid.example.com", "secret4");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenLanguageShowsOnTheScreensOpenedAfter() {
        // The controller is kept so the same activity can go through a configuration change below.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Choosing Spanish keeps the login screen open, and a screen opened afterwards is shown in
        // Spanish.
        login.findViewById(R.id.activity_login_spanish).performClick();
        assertFalse(login.isFinishing());
        TextView nameTitle = open(VendorHomeActivity.class, null).findViewById(R.id.fragment_vendor_create_new_title_name);
        assertEquals("Nombre", nameTitle.getText().toString());

        // A rotation resets the login screen's resources to the system's language; it applies the chosen one again.
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric recreates the activity unless it declares that it handles the changed
        // configuration, so getting the same instance back shows the change was handled in place.
        controller.configurationChange();
        assertEquals(login, controller.get());
        assertEquals("Entrar", login.getString(R.string.enter));

        login.findViewById(R.id.activity_login_english).performClick();
        nameTitle = open(VendorHomeActivity.class, null).findViewById(R.id.fragment_vendor_create_new_title_name);
        assertEquals("Name", nameTitle.getText().toString());
    }

    private Fragment shown(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_home_container);
    }

    @Test
    public void homeMenusShowTheirScreensAndLogOut() {
        // Creating the account signs it in, so the log-out below has a user to clear.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dan@example.com", "secret5");
        VendorHomeActivity vendor = open(VendorHomeActivity.class, null);
        assertTrue(shown(vendor) instanceof VendorCreateNewFragment);
        // Fragment transactions commit asynchronously, so each menu switch is checked only after
        // idle().
        shadowOf(vendor).clickMenuItem(R.id.menu_my_customers);
        idle();
        assertTrue(shown(vendor) instanceof VendorCustomersFragment);
        shadowOf(vendor).clickMenuItem(R.id.menu_new_customer);
        idle();
        assertTrue(shown(vendor) instanceof VendorCreateNewFragment);

        AdminHomeActivity admin = open(AdminHomeActivity.class, null);
        assertTrue(shown(admin) instanceof AdminSalesFragment);
        shadowOf(admin).clickMenuItem(R.id.menu_customers);
        idle();
        assertTrue(shown(admin) instanceof AdminCustomersFragment);
        // Reports opens its own activity instead of swapping the fragment, and the start is
        // recorded at once, so no idle() is needed.
        shadowOf(admin).clickMenuItem(R.id.menu_reports);
        assertEquals(AdminReportsActivity.class, startedFrom(admin));

        // Log out signs out, opens the login screen and finishes the home screen.
        shadowOf(admin).clickMenuItem(R.id.menu_log_out);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class, startedFrom(admin));
        assertTrue(admin.isFinishing());
        // Signing back in lets the vendor's log-out be checked against a signed-in user too.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dan@example.com", "secret5");
        shadowOf(vendor).clickMenuItem(R.id.menu_log_out);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class, startedFrom(vendor));
    }
}
