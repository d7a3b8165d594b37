package mx.zalvivia.goodenergy.Utils;

import android.app.Activity;

/**
 * Switches the app to a language ("en" or "es"), so the screens opened afterwards show it. The
 * current screen is not recreated.
 */
public class Language {
    private Activity activity;
    private String code;

    public Language(Activity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    public void changeLanguage() {
        LocaleManager.store(activity, code);
        LocaleManager.apply(activity.getApplicationContext(), code);
    }
}
