/*
 * Hosts the admin screens in one activity: a toolbar, a container that holds one fragment at a
 * time, and an options menu. The menu swaps the vendor-sales and all-customers fragments in that
 * container, opens the reports activity, or signs out. onCreate puts the sales fragment in first,
 * and every later switch goes through show.
 */
package mx.zalvivia.goodenergy.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import mx.zalvivia.goodenergy.Admin.Fragments.AdminCustomersFragment;
import mx.zalvivia.goodenergy.Admin.Fragments.AdminSalesFragment;
import mx.zalvivia.goodenergy.LoginActivity;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.AuthService;

/**
 * The admin's home: the vendors first, every customer and the reports from the menu.
 */
public class AdminHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.activity_home_toolbar));
        // On recreation the fragment manager restores the fragment that was already in the
        // container, so adding one here too would replace it. Only a fresh start shows the sales
        // list.
        if (savedInstanceState == null) {
            show(new AdminSalesFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sales:
                show(new AdminSalesFragment());
                return true;
            case R.id.menu_customers:
                show(new AdminCustomersFragment());
                return true;
            case R.id.menu_reports:
                startActivity(new Intent(this, AdminReportsActivity.class));
                return true;
            case R.id.menu_log_out:
                // Logout runs before the login screen starts. finish then removes this activity,
                // so Back from login cannot return to the admin screens.
                new AuthService(this).logout();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment the container holds and adds no back-stack entry, so
        // Back leaves the activity instead of returning to the previous list. commit takes effect
        // later, on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_home_container, fragment).commit();
    }
}
