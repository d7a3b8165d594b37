/*
 * Base for the Robolectric tests. Before each test it signs out and deletes the top-level database
 * nodes the app uses; after each it closes every activity opened through open or start. Helpers
 * let subclasses write and read the database, drain the main looper so posted work runs, and lay
 * out a RecyclerView so its rows exist as child views.
 */
package mx.zalvivia.goodenergy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Shared by the job tests: the stand-in database and sign-in are emptied before each test, and the screens a test opens are closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every controller built by start, in order. closeScreens destroys them so one test's
     * activities do not outlive it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void emptyFirebase() {
        FirebaseAuth.getInstance().signOut();
        // A null value in updateChildren deletes that child, so these five pairs remove the
        // customer, agent, ESID, PlanType and TDU nodes at the root and leave other root nodes
        // alone.
        write("", "customer", null, "agent", null, "ESID", null, "PlanType", null, "TDU", null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible. idle then runs what
        // those callbacks posted, such as fragment commits.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Writes name/value pairs under path, as the app's own updateChildren calls do. */
    protected static void write(String path, Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        // pairs alternate name and value: ("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        // An empty path writes directly at the root, which emptyFirebase relies on; any other path
        // is resolved with child.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        (path.isEmpty() ? root : root.child(path)).updateChildren(map);
    }

    protected static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Returns whatever onDataChange stored before addListenerForSingleValueEvent returned. If
        // the callback has not run by then, or the read was cancelled, the result is null.
        return result[0];
    }

    /** The rows a list shows, laid out. */
    protected static List<View> rows(RecyclerView list) {
        // Measuring at exactly 1080 by 5000 pixels and then laying out makes the RecyclerView bind
        // its rows. Only rows that fit in that height become children and are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
