/*
 * Hosts the vendor screens in one activity: a toolbar, a container that holds one fragment at a
 * time, and an options menu. The menu swaps the new-customer form and the vendor's own customer
 * list in that container, or signs out. onCreate shows the form first, and every later switch goes
 * through show.
 */
package mx.zalvivia.goodenergy.Vendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import mx.zalvivia.goodenergy.LoginActivity;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.AuthService;
import mx.zalvivia.goodenergy.Vendor.Fragments.VendorCreateNewFragment;
import mx.zalvivia.goodenergy.Vendor.Fragments.VendorCustomersFragment;

/**
 * The vendor's home: the new customer form first, the vendor's customers from the menu.
 */
public class VendorHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.activity_home_toolbar));
        // A recreated activity gets its fragment back from the fragment manager, so the form is
        // added only on a fresh start; otherwise it would replace the restored one.
        if (savedInstanceState == null) {
            show(new VendorCreateNewFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vendor_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_customer:
                show(new VendorCreateNewFragment());
                return true;
            case R.id.menu_my_customers:
                show(new VendorCustomersFragment());
                return true;
            case R.id.menu_log_out:
                // Logout happens before the login screen starts, and finish takes this activity
                // off the stack so Back cannot reach the vendor screens.
                new AuthService(this).logout();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        // replace leaves exactly one fragment in the container and adds no back-stack entry, so
        // Back exits the activity. The commit runs later, on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_home_container, fragment).commit();
    }
}
