/*
 * Shows one customer's record, read from the Firebase database, and can switch to a map of the
 * customer's location. The launching intent supplies the customer key for the query, plus latitude
 * and longitude strings for the map marker. onCreate builds the query and a listener that fills
 * the text views and toolbar. onStart attaches the listener as a single-value read, and onStop
 * detaches it. The Send button opens a mail chooser, and its return under request code 119
 * triggers an email status update for the same key, while every lifecycle callback is forwarded to
 * the MapView.
 */
package mx.zalvivia.goodenergy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import mx.zalvivia.goodenergy.Services.Firebase;
import mx.zalvivia.goodenergy.Utils.Email;

public class CustomerDetailActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private TextView address1, address2, city, confirmation, date, email, esid, language, name,
            phone, plan, state, tdu, time, zipCode, show, sent;
    private RelativeLayout addressLayout;
    private LinearLayout dataLayout;
    private MapView mapView;
    private GoogleMap mMap;
    /**
     * Built once in onCreate and reused by onStart and onStop, so the same instance is attached
     * and removed each time.
     */
    private ValueEventListener eventListener;
    private Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        MapsInitializer.initialize(this);
        // The empty key is used only when there is no intent; an intent without the extra makes
        // getStringExtra return null.
        String key = "";
        if (getIntent() != null) {
            key = getIntent().getStringExtra("CUSTOMER_KEY");
        }
        // The query must exist before onStart runs, because onStart attaches the listener to it.
        query = new Firebase().customerQueryByKey(key);
        address1 = findViewById(R.id.activity_admin_customer_detail_one);
        address2 = findViewById(R.id.activity_admin_customer_detail_two);
        addressLayout = findViewById(R.id.activity_customer_detail_addresslayout);
        // The screen opens on the data, and the map panel stays hidden until Show is tapped.
        addressLayout.setVisibility(View.GONE);
        city = findViewById(R.id.activity_admin_customer_detail_city);
        confirmation = findViewById(R.id.activity_admin_customer_detail_confirmation);
        dataLayout = findViewById(R.id.activity_customer_detail_datalayout);
        dataLayout.setVisibility(View.VISIBLE);
        date = findViewById(R.id.activity_admin_customer_detail_date);
        email = findViewById(R.id.activity_admin_customer_detail_email);
        esid = findViewById(R.id.activity_admin_customer_detail_esid);
        language = findViewById(R.id.activity_admin_customer_detail_language);
        mapView = findViewById(R.id.activity_customer_detail_map);
        // MapView needs its owner to forward lifecycle calls, starting with this one, before the
        // map can load; getMapAsync later calls onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        name = findViewById(R.id.activity_admin_customer_detail_name);
        phone = findViewById(R.id.activity_admin_customer_detail_phone);
        plan = findViewById(R.id.activity_admin_customer_detail_plan);
        sent = findViewById(R.id.activity_admin_customer_detail_sent);
        sent.setOnClickListener(this);
        show = findViewById(R.id.activity_admin_customer_detail_show);
        show.setOnClickListener(this);
        state = findViewById(R.id.activity_admin_customer_detail_state);
        tdu = findViewById(R.id.activity_admin_customer_detail_tdu);
        time = findViewById(R.id.activity_admin_customer_detail_time);
        zipCode = findViewById(R.id.activity_admin_customer_detail_zip);
        // This only builds the listener; no read happens until onStart attaches it. setToolbar
        // runs as the last argument and may hand over null.
        eventListener = new Firebase().fetchCustomerDetail(address1, address2, city, confirmation,
                date, email, esid, language, name, phone, plan, state, tdu, time, zipCode, setToolbar());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 119 matches the request code passed to startActivityForResult in onClick, which tells
        // this result apart from others.
        if (requestCode == 119) {
            // Mail apps set no result, so the chooser returns RESULT_CANCELED after a send as well
            // as RESULT_OK. The key comes from the same launching intent as in onCreate.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                String key = "";
                if (getIntent() != null) {
                    key = getIntent().getStringExtra("CUSTOMER_KEY");
                }
                new Firebase(this).updateEmailStatus(key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_admin_customer_detail_sent) {
            Intent intent = new Email(this, String.valueOf(email.getText())).sendAttachedMail();
            startActivityForResult(Intent.createChooser(intent, "Sending multiple attachment"), 119);
        } else if (v.getId() == R.id.activity_admin_customer_detail_show) {
            // Swaps the customer's data for the map of the customer's location, and back.
            boolean showMap = addressLayout.getVisibility() != View.VISIBLE;
            addressLayout.setVisibility(showMap ? View.VISIBLE : View.GONE);
            dataLayout.setVisibility(showMap ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both coordinates must be present as decimal strings: a missing extra makes parseDouble
        // throw NullPointerException, and non-numeric text throws NumberFormatException.
        double latitude = Double.parseDouble(getIntent().getStringExtra("CUSTOMER_LATITUDE"));
        double longitude = Double.parseDouble(getIntent().getStringExtra("CUSTOMER_LONGITUDE"));
        LatLng customerLocation = new LatLng(latitude, longitude);
        mMap = googleMap;
        mMap.addMarker(new MarkerOptions().position(customerLocation));
        // Centres the camera on the marker at zoom level 17, without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(customerLocation, 17));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass's handling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A single-value read delivers once and then detaches itself, so attaching it on every
        // start reloads the details each time the screen becomes visible again.
        query.addListenerForSingleValueEvent(eventListener);
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
        if (eventListener != null) {
            // Removes the listener in case the single read has not delivered yet when the activity
            // stops.
            query.removeEventListener(eventListener);
        }
    }

    /**
     * Installs the toolbar as the action bar with a custom back arrow. When no action bar is
     * available it returns null, and fetchCustomerDetail receives that null.
     */
    private ActionBar setToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_admin_customer_detail_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            return actionBar;
        }
        return null;
    }
}
