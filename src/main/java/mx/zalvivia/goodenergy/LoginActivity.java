/*
 * Login screen that collects an agent ID, email and password and passes them to AuthService for
 * email-and-password sign-in. Two toggle buttons choose English or Spanish. Checking one applies
 * its language through Language, restyles the buttons and unchecks the other, so the pair is kept
 * opposite through each other's listeners. Configuration changes reapply the locale through
 * LocaleManager.
 */
package mx.zalvivia.goodenergy;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import mx.zalvivia.goodenergy.Services.AuthService;
import mx.zalvivia.goodenergy.Utils.Language;
import mx.zalvivia.goodenergy.Utils.LocaleManager;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText agentId, email, password;
    private ToggleButton english, spanish;
    private Button enter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        agentId = findViewById(R.id.activity_login_id);
        email = findViewById(R.id.activity_login_email);
        english = findViewById(R.id.activity_login_english);
        // English is checked before its listener is attached, so no callback fires here; the check
        // below applies the default language instead.
        english.setChecked(true);
        english.setOnCheckedChangeListener(this);
        password = findViewById(R.id.activity_login_password);
        spanish = findViewById(R.id.activity_login_spanish);
        spanish.setChecked(false);
        spanish.setOnCheckedChangeListener(this);
        if (english.isChecked()) {
            new Language(this, "en").changeLanguage();
        }
        if (spanish.isChecked()) {
            new Language(this, "es").changeLanguage();
        }
        enter = findViewById(R.id.activity_login_enter);
        enter.setOnClickListener(this);
        typeFace();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.activity_login_english:
                if (english.isChecked()) {
                    new Language(this, "en").changeLanguage();
                    english.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    english.setTextColor(Color.WHITE);
                    spanish.setChecked(false);
                } else {
                    english.setBackgroundColor(Color.WHITE);
                    english.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    spanish.setChecked(true);
                }
                break;
            case R.id.activity_login_spanish:
                if (spanish.isChecked()) {
                    new Language(this, "es").changeLanguage();
                    english.setChecked(false);
                    spanish.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    spanish.setTextColor(Color.WHITE);
                } else {
                    english.setChecked(true);
                    spanish.setBackgroundColor(Color.WHITE);
                    spanish.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_login_enter) {
            new AuthService(this, agentId.getText().toString(), email.getText().toString(), password.getText().toString()).signInWithEmailAndPassword();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the locale through LocaleManager after each configuration change.
        LocaleManager.setLocale(this);
    }

    /**
     * Loads the font from assets on every call and applies it to the three input fields only; the
     * Enter button keeps its own typeface.
     */
    public void typeFace() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        agentId.setTypeface(typeface);
        email.setTypeface(typeface);
        password.setTypeface(typeface);
    }
}
