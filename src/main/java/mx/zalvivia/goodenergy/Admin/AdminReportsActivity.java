/*
 * Admin reports screen that only sets its layout and has no other behaviour.
 */
package mx.zalvivia.goodenergy.Admin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mx.zalvivia.goodenergy.R;

public class AdminReportsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_reports);
    }

}
