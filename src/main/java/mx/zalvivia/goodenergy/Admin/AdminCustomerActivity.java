/*
 * Shows an admin a live list of the customers returned by a Firebase query keyed on the AGENT_ID
 * extra of the launching intent. onCreate sets up the toolbar and a vertical, divided
 * RecyclerView. It then builds the query and a listener from the Firebase helper's fetchCustomers,
 * which is given that RecyclerView, and attaches the listener. onStop detaches the listener and
 * onRestart attaches the same instance again, so the list takes updates only while the screen is
 * in use.
 */
package mx.zalvivia.goodenergy.Admin;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.Firebase;

public class AdminCustomerActivity extends AppCompatActivity {

    /**
     * Kept in a field so that onStop can remove this exact listener and onRestart can add it back.
     */
    private ValueEventListener eventListener;
    private Query reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_customer);

        setToolbar();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));

        RecyclerView recyclerView = findViewById(R.id.activity_admin_customer_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // AGENT_ID is the extra that AdminSalesFragment puts on the intent; an empty string is
        // used only when there is no intent at all.
        reference = new Firebase().customerQueryByChild(getIntent() != null ? getIntent().getStringExtra("AGENT_ID") : "");
        eventListener = new Firebase(this).fetchCustomers(recyclerView);
        reference.addValueEventListener(eventListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow closes the screen, yet true is returned for every item, so
        // no menu selection reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: attaches again the listener that onStop removed.
        reference.addValueEventListener(eventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Guards the removal in case onStop runs before onCreate has set the listener.
        if (eventListener != null) {
            reference.removeEventListener(eventListener);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_admin_customer_toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Customers");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

}
