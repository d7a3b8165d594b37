/*
 * Drives the vendor's new-customer form end to end: filling fields, picking from dialogs fed by
 * the database, saving, adding a confirmation number, resetting, choosing a location by place
 * search or map tap, and dialing. A custom Geocoder shadow answers address lookups, and Google Map
 * objects are Mockito mocks passed to the form's onMapReady. Each check reads the saved customer
 * back from the database.
 */
package mx.zalvivia.goodenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mx.zalvivia.goodenergy.Model.Customer;
import mx.zalvivia.goodenergy.Services.Settings;
import mx.zalvivia.goodenergy.Vendor.Fragments.VendorCreateNewFragment;
import mx.zalvivia.goodenergy.Vendor.VendorHomeActivity;

/**
 * Every test in this class uses AnsweringGeocoder in place of Geocoder's getFromLocationName.
 */
@Config(shadows = NewCustomerTest.AnsweringGeocoder.class)
public class NewCustomerTest extends AppTest {

    /** The geocoder's backend, which the host lacks: one address for "Av. Juarez 10, Toluca". */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Any other text, including the empty string, gets an empty list.
            if (!locationName.equals("Av. Juarez 10, Toluca")) {
                return Collections.emptyList();
            }
            // Sets feature name, thoroughfare, locality, admin area and postal code. The search
            // test expects line one as feature name, a space, then thoroughfare.
            Address address = new Address(Locale.ROOT);
            address.setFeatureName("10");
            address.setThoroughfare("Av. Juarez");
            address.setLocality("Toluca");
            address.setAdminArea("Mexico");
            address.setPostalCode("50000");
            return Collections.singletonList(address);
        }
    }

    private VendorHomeActivity home;

    @Before
    public void openForm() {
        // Each saved record's agent field takes this Settings value, checked as A7 below.
        new Settings(RuntimeEnvironment.getApplication()).setAGENT_ID("A7");
        // Writes two entries each under ESID, PlanType and TDU, matching the two items pick
        // expects in every dialog. ESID and PlanType hold their values as keys; TDU holds keys
        // with esiid and prefix children.
        write("ESID", "10443720001", "TRUE", "10443720002", "TRUE");
        write("PlanType", "Fixed 12", "TRUE", "Variable", "TRUE");
        write("TDU/CENTERPOINT", "esiid", "1008901", "prefix", "CNP");
        write("TDU/ONCOR", "esiid", "1044372", "prefix", "ONC");
        // The vendor home shows the form first, so its fields can be found on home at once.
        home = open(VendorHomeActivity.class, null);
    }

    private TextView field(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // idle lets the click's posted work, such as database callbacks and dialog creation, run
        // before the test looks.
        idle();
    }

    private void pick(int id, int item) {
        click(id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Two items confirm the dialog was filled from openForm's data; item is the index into
        // that list.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(item);
    }

    private List<DataSnapshot> customers() {
        List<DataSnapshot> list = new ArrayList<>();
        DataSnapshot all = read("customer");
        // read returns null when nothing is under customer, so the empty iterator is used and the
        // list comes back empty.
        for (Iterator<DataSnapshot> it = all == null ? Collections.<DataSnapshot>emptyIterator() : all.getChildren().iterator(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    private String stored(DataSnapshot customer, String name) {
        // Reads one field as a String straight from the database rather than through Customer.
        return read("customer/" + customer.getKey() + "/" + name).getValue(String.class);
    }

    @Test
    public void savesTheCustomerThenItsConfirmationNumber() {
        field(R.id.fragment_vendor_create_new_name).setText("Rosa");
        field(R.id.fragment_vendor_create_new_last).setText("Diaz");
        field(R.id.fragment_vendor_create_new_email).setText("rosa@example.com");
        field(R.id.fragment_vendor_create_new_area).setText("722");
        field(R.id.fragment_vendor_create_new_phone).setText("5550000");
        field(R.id.fragment_vendor_create_new_one).setText("Calle 5");
        field(R.id.fragment_vendor_create_new_two).setText("Int 2");
        field(R.id.fragment_vendor_create_new_city).setText("Toluca");
        field(R.id.fragment_vendor_create_new_state).setText("Mexico");
        field(R.id.fragment_vendor_create_new_zip).setText("50000");
        // Index 1 picks the second ESID key, index 0 the first plan and index 1 the second TDU
        // key, in key order.
        pick(R.id.fragment_vendor_create_new_esid, 1);
        pick(R.id.fragment_vendor_create_new_plan, 0);
        pick(R.id.fragment_vendor_create_new_tdu, 1);
        click(R.id.fragment_vendor_create_new_spanish);
        long before = System.currentTimeMillis();
        // before and the time read after saving bracket the stored timestamp, so the record must
        // be stamped during the save.
        click(R.id.fragment_vendor_create_new_save);

        List<DataSnapshot> saved = customers();
        assertEquals(1, saved.size());
        Customer customer = saved.get(0).getValue(Customer.class);
        assertEquals("Rosa", customer.getCustomerName());
        assertEquals("Diaz", customer.getCustomerLastName());
        assertEquals("rosa@example.com", customer.getCustomerEmail());
        assertEquals("722", customer.getArea());
        assertEquals("5550000", customer.getPhone());
        assertEquals("Calle 5", customer.getAddress1());
        assertEquals("Int 2", customer.getAddress2());
        assertEquals("Toluca", customer.getCity());
        assertEquals("Mexico", customer.getState());
        assertEquals("50000", customer.getZipCode());
        assertEquals("10443720002", customer.getEsiId());
        assertEquals("Fixed 12", customer.getPlanType());
        assertEquals("ONCOR", customer.getTdu());
        assertEquals("Spanish", customer.getLangPref());
        assertEquals("A7", customer.getAgent());
        // No location was chosen, so latitude is empty, and the confirmation number stays empty
        // until the second save.
        assertEquals("", customer.getLatitude());
        assertEquals("", customer.getSaleConfirmationNumber());
        assertEquals("0", stored(saved.get(0), "welcomeEmailSent"));
        assertTrue(customer.getTimestamp() >= before && customer.getTimestamp() <= System.currentTimeMillis());
        // The first save reveals the confirmation-number layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.confirmation_number_layout).getVisibility());

        field(R.id.fragment_vendor_create_new_confirmation).setText("C-100");
        // With the confirmation shown, saving again updates the same record: the count stays 1 and
        // the earlier fields are kept.
        click(R.id.fragment_vendor_create_new_save);
        assertEquals(1, customers().size());
        customer = customers().get(0).getValue(Customer.class);
        assertEquals("C-100", customer.getSaleConfirmationNumber());
        assertEquals("Rosa", customer.getCustomerName());

        // Reset empties the text fields and the three picked fields and hides the confirmation
        // layout again.
        click(R.id.fragment_vendor_create_new_reset);
        for (int id : new int[]{R.id.fragment_vendor_create_new_name, R.id.fragment_vendor_create_new_confirmation,
                R.id.fragment_vendor_create_new_esid, R.id.fragment_vendor_create_new_plan, R.id.fragment_vendor_create_new_tdu}) {
            assertEquals("", field(id).getText().toString());
        }
        assertEquals(View.GONE, home.findViewById(R.id.confirmation_number_layout).getVisibility());
        // After reset, a save adds a second record instead of updating the first, even with every
        // field empty.
        click(R.id.fragment_vendor_create_new_save);
        assertEquals(2, customers().size());
    }

    private GoogleMap readyMap(VendorCreateNewFragment form) {
        // CameraUpdateFactory.zza is given a mock delegate whose calls return further mocks, so
        // factory calls made in onMapReady get mock results. The GoogleMap is itself a mock handed
        // straight to the form.
        CameraUpdateFactory.zza(mock(ICameraUpdateFactoryDelegate.class, RETURNS_MOCKS));
        GoogleMap map = mock(GoogleMap.class);
        form.onMapReady(map);
        return map;
    }

    @Test
    public void locationComesFromASearchOrAMapTap() {
        // The form is the fragment in the home container, which VendorHomeActivity shows first.
        VendorCreateNewFragment form = (VendorCreateNewFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_home_container);
        GoogleMap map = readyMap(form);
        ShadowActivity shadow = shadowOf(home);

        // Add opens the map layout, and saving a location without a search or tap returns to the
        // form.
        click(R.id.fragment_vendor_create_new_add);
        click(R.id.fragment_vendor_create_new_save_location);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_vendor_create_new_form_layout).getVisibility());
        click(R.id.fragment_vendor_create_new_add);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_vendor_create_new_map_layout).getVisibility());
        // Search starts the place autocomplete activity for a result. The result below carries the
        // one text the geocoder shadow answers, plus coordinates.
        click(R.id.fragment_vendor_create_new_search);
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION, search.intent.getAction());
        shadow.receiveResult(search.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Av. Juarez 10, Toluca")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 19.29)
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, -99.65));
        // Saving the location fills line one, city, state and zip from the geocoded address.
        click(R.id.fragment_vendor_create_new_save_location);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_vendor_create_new_form_layout).getVisibility());
        assertEquals("10 Av. Juarez", field(R.id.fragment_vendor_create_new_one).getText().toString());
        assertEquals("Toluca", field(R.id.fragment_vendor_create_new_city).getText().toString());
        assertEquals("Mexico", field(R.id.fragment_vendor_create_new_state).getText().toString());
        assertEquals("50000", field(R.id.fragment_vendor_create_new_zip).getText().toString());
        // The record holds the search coordinates as strings: 19.29 and -99.65 are stored as
        // "19.29" and "-99.65".
        click(R.id.fragment_vendor_create_new_save);
        Customer searched = customers().get(0).getValue(Customer.class);
        assertEquals("19.29", searched.getLatitude());
        assertEquals("-99.65", searched.getLongitude());

        // The menu item replaces the form with a new fragment, so its map must be made ready again
        // and the new mock checked.
        shadowOf(home).clickMenuItem(R.id.menu_new_customer);
        idle();
        form = (VendorCreateNewFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_home_container);
        map = readyMap(form);
        ArgumentCaptor<GoogleMap.OnMapClickListener> tap = ArgumentCaptor.forClass(GoogleMap.OnMapClickListener.class);
        // The form registers a map click listener in onMapReady, and capturing it lets the test
        // tap the map.
        verify(map).setOnMapClickListener(tap.capture());
        // A line one typed before the tap must survive saving the location.
        field(R.id.fragment_vendor_create_new_one).setText("Calle 5");
        click(R.id.fragment_vendor_create_new_add);
        tap.getValue().onMapClick(new LatLng(19.3, -99.6));
        click(R.id.fragment_vendor_create_new_save_location);
        assertEquals("Calle 5", field(R.id.fragment_vendor_create_new_one).getText().toString());
        click(R.id.fragment_vendor_create_new_save);
        // Index 1 is the record saved second, which holds the tapped coordinates.
        Customer tapped = customers().get(1).getValue(Customer.class);
        assertEquals("19.3", tapped.getLatitude());
        assertEquals("-99.6", tapped.getLongitude());

        // Close returns to the form and hides the map layout without choosing a location.
        click(R.id.fragment_vendor_create_new_add);
        click(R.id.fragment_vendor_create_new_close);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_vendor_create_new_form_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_vendor_create_new_map_layout).getVisibility());
    }

    @Test
    public void callButtonsDialOnlyOnceTheConfirmationShows() {
        // Before any save the confirmation layout is hidden, and neither call button starts
        // anything.
        click(R.id.fragment_vendor_create_new_dxc);
        click(R.id.fragment_vendor_create_new_tellus);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Saving shows the confirmation layout. After that, each button opens the dialer with tel:
        // and its own number from string resources.
        click(R.id.fragment_vendor_create_new_save);
        click(R.id.fragment_vendor_create_new_dxc);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.dxc_number), dial.getDataString());
        click(R.id.fragment_vendor_create_new_tellus);
        assertEquals("tel:" + home.getString(R.string.tellus_number), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
