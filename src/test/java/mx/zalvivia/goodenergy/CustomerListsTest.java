/*
 * Checks the customer lists and the customer detail screen against records written straight into
 * the database. Before each test three agents and three customers are written: two for A1 and one
 * for A2, the last one an hour later and with an empty latitude. The tests open the vendor home,
 * the detail screen or the admin home, read what the lists show through laid-out rows, and follow
 * the intents started by row clicks, menu items and buttons.
 */
package mx.zalvivia.goodenergy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.zalvivia.goodenergy.Admin.AdminCustomerActivity;
import mx.zalvivia.goodenergy.Admin.AdminHomeActivity;
import mx.zalvivia.goodenergy.Services.Settings;
import mx.zalvivia.goodenergy.Vendor.VendorHomeActivity;

public class CustomerListsTest extends AppTest {
    /**
     * Base timestamp in milliseconds. The third customer is stamped with this plus 3_600_000, one
     * hour later.
     */
    private static final long MAY_2 = 1746201600000L;

    private String older, other, newest;

    /**
     * Pushes a new key under customer, so each call adds a record and keys sort in the order
     * written. The latitude is reused as the longitude, and the email is built from the
     * lower-cased name. The key is returned so tests can match intents and reads to the record.
     */
    private static String customer(String agent, String name, String latitude, long timestamp) {
        String key = FirebaseDatabase.getInstance().getReference().child("customer").push().getKey();
        write("customer/" + key, "agent", agent, "customerName", name, "customerLastName", "Diaz", "city", "Toluca",
                "state", "Mexico", "latitude", latitude, "longitude", latitude, "timestamp", timestamp,
                "area", "722", "phone", "5550000", "customerEmail", name.toLowerCase() + "@example.com",
                "esiId", "10443720001", "planType", "Fixed 12", "tdu", "ONCOR", "langPref", "Spanish",
                "address1", "Calle 5", "address2", "Int 2", "zipCode", "50000", "saleConfirmationNumber", "C-1",
                "welcomeEmailSent", "0");
        return key;
    }

    @Before
    public void writeCustomersAndAgents() {
        write("agent/A1", "AGENT_ID", "A1", "TSR_NAME", "Zoe");
        write("agent/A2", "AGENT_ID", "A2", "TSR_NAME", "Ana");
        write("agent/A3", "AGENT_ID", "A3", "TSR_NAME", "Luis");
        older = customer("A1", "Rosa", "19.29", MAY_2);
        other = customer("A2", "Eva", "19.3", MAY_2);
        // Its empty latitude, and hence empty longitude, is what the vendor test's "0" fallback
        // checks.
        newest = customer("A1", "Juan", "", MAY_2 + 3_600_000);
    }

    /**
     * Reads one TextView per laid-out row, so the order in the assertions is the on-screen order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void vendorSeesOwnCustomersNewestFirstAndOpensOne() {
        // The vendor screens take the agent ID from Settings, so setting A1 limits the list to the
        // two A1 customers.
        new Settings(RuntimeEnvironment.getApplication()).setAGENT_ID("A1");
        VendorHomeActivity home = open(VendorHomeActivity.class, null);
        shadowOf(home).clickMenuItem(R.id.menu_my_customers);
        idle();

        RecyclerView list = home.findViewById(R.id.fragment_vendor_customers_recyclerview);
        // The customer written last comes first, and here it also has the later timestamp. The
        // admin test below shows the order follows writing, not timestamps.
        assertEquals(List.of("Juan Diaz", "Rosa Diaz"), texts(list, R.id.customers_layout_name));
        assertEquals("Toluca, Mexico", texts(list, R.id.customers_layout_location).get(0));
        Date date = new Date(MAY_2 + 3_600_000);
        // Date and time are formatted with dd/MM/yy and HH:mm in the JVM's default time zone from
        // the one-hour-later timestamp, and the first row must show exactly these strings.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(date), texts(list, R.id.customers_layout_date).get(0));
        assertEquals(new SimpleDateFormat("HH:mm").format(date), texts(list, R.id.customers_layout_time).get(0));

        // The first row is the record with empty coordinates. Its click starts the detail screen
        // with the key and "0" for both coordinates in place of the empty strings.
        rows(list).get(0).findViewById(R.id.customer_layout_next).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class, shadowOf(detail).getIntentClass());
        assertEquals(newest, detail.getStringExtra("CUSTOMER_KEY"));
        assertEquals("0", detail.getStringExtra("CUSTOMER_LATITUDE"));
        assertEquals("0", detail.getStringExtra("CUSTOMER_LONGITUDE"));
        // The second row's stored coordinate reaches the intent unchanged.
        rows(list).get(1).findViewById(R.id.customer_layout_next).performClick();
        assertEquals("19.29", shadowOf(home).getNextStartedActivity().getStringExtra("CUSTOMER_LATITUDE"));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheCustomerAndSendsTheWelcomeEmail() {
        // Opens the detail screen directly with the three extras a list click supplies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("CUSTOMER_KEY", older).putExtra("CUSTOMER_LATITUDE", "19.29").putExtra("CUSTOMER_LONGITUDE", "19.29");
        CustomerDetailActivity detail = open(CustomerDetailActivity.class, intent);
        assertEquals("Rosa", detail.getSupportActionBar().getTitle());
        assertEquals("Rosa", text(detail, R.id.activity_admin_customer_detail_name));
        // The phone field joins area and number with a hyphen: 722 and 5550000 give 722-5550000.
        assertEquals("722-5550000", text(detail, R.id.activity_admin_customer_detail_phone));
        assertEquals("rosa@example.com", text(detail, R.id.activity_admin_customer_detail_email));
        assertEquals("Calle 5", text(detail, R.id.activity_admin_customer_detail_one));
        assertEquals("Int 2", text(detail, R.id.activity_admin_customer_detail_two));
        assertEquals("Toluca", text(detail, R.id.activity_admin_customer_detail_city));
        assertEquals("Mexico", text(detail, R.id.activity_admin_customer_detail_state));
        assertEquals("50000", text(detail, R.id.activity_admin_customer_detail_zip));
        assertEquals("10443720001", text(detail, R.id.activity_admin_customer_detail_esid));
        assertEquals("Fixed 12", text(detail, R.id.activity_admin_customer_detail_plan));
        assertEquals("ONCOR", text(detail, R.id.activity_admin_customer_detail_tdu));
        assertEquals("Spanish", text(detail, R.id.activity_admin_customer_detail_language));
        assertEquals("C-1", text(detail, R.id.activity_admin_customer_detail_confirmation));
        // The record's base timestamp must appear in the same two formats the list rows use.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date(MAY_2)), text(detail, R.id.activity_admin_customer_detail_date));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(MAY_2)), text(detail, R.id.activity_admin_customer_detail_time));

        View show = detail.findViewById(R.id.activity_admin_customer_detail_show);
        View data = detail.findViewById(R.id.activity_customer_detail_datalayout);
        View map = detail.findViewById(R.id.activity_customer_detail_addresslayout);
        // The show button toggles between the two layouts. The first click shows the map and hides
        // the data, and the second restores the data and hides the map.
        show.performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, data.getVisibility());
        show.performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, data.getVisibility());

        ShadowActivity shadow = shadowOf(detail);
        // Sending starts a chooser for a result, wrapping the ACTION_SEND_MULTIPLE intent with the
        // customer's address and both attachments.
        detail.findViewById(R.id.activity_admin_customer_detail_sent).performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertArrayEquals(new String[]{"rosa@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ArrayList<Uri> attachments = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, attachments.size());
        assertTrue(attachments.get(0).toString().startsWith("android.resource://mx.zalvivia.goodenergy/"));

        // Mail apps hand back no result, so the chooser returns RESULT_CANCELED after a send too.
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Even this cancelled result sets the record's welcomeEmailSent to "1" and shows the
        // toast.
        assertEquals("1", read("customer/" + older + "/welcomeEmailSent").getValue(String.class));
        assertEquals("Email sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminSeesVendorsTheirCustomersAndEveryCustomer() {
        AdminHomeActivity home = open(AdminHomeActivity.class, null);
        // The admin home opens on the vendor list, which orders agents alphabetically by TSR_NAME
        // rather than by the A1 to A3 keys.
        RecyclerView vendors = home.findViewById(R.id.fragment_admin_sales_recyclerview);
        assertEquals(List.of("Ana", "Luis", "Zoe"), texts(vendors, R.id.vendor_layout_name));
        // Changing one agent field afterwards must neither duplicate nor reorder the rows.
        write("agent/A3", "EMAIL", "luis@example.com");
        assertEquals(List.of("Ana", "Luis", "Zoe"), texts(vendors, R.id.vendor_layout_name));

        // Row 0 is agent A2, so its click passes AGENT_ID A2 to the per-agent customer screen.
        rows(vendors).get(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("A2", intent.getStringExtra("AGENT_ID"));
        // Uses start rather than open so the test keeps the controller for the lifecycle calls
        // below.
        ActivityController<AdminCustomerActivity> agentScreen = start(AdminCustomerActivity.class, intent);
        AdminCustomerActivity agentCustomers = agentScreen.get();
        RecyclerView list = agentCustomers.findViewById(R.id.activity_admin_customer_recyclerview);
        assertEquals(List.of("Eva Diaz"), texts(list, R.id.customers_layout_name));
        // Back from another screen, the list still follows the database.
        agentScreen.pause().stop().restart().start().resume();
        // Written after the restart with the same timestamp as the other A2 record. It appears
        // first because it was written later.
        customer("A2", "Ida", "", MAY_2);
        assertEquals(List.of("Ida Diaz", "Eva Diaz"), texts(list, R.id.customers_layout_name));
        // The toolbar's up item finishes the per-agent screen.
        shadowOf(agentCustomers).clickMenuItem(android.R.id.home);
        assertTrue(agentCustomers.isFinishing());

        shadowOf(home).clickMenuItem(R.id.menu_customers);
        idle();
        RecyclerView all = home.findViewById(R.id.fragment_admin_customers_recyclerview);
        // Every customer appears, latest written first. The A2 record written last leads even
        // though the third record written has a timestamp one hour later.
        assertEquals(List.of("Ida Diaz", "Juan Diaz", "Eva Diaz", "Rosa Diaz"), texts(all, R.id.customers_layout_name));
    }
}
