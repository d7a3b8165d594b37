package mx.zalvivia.goodenergy.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language chosen at login ("en" or "es") and applies it to resources.
 */
public class LocaleManager {
    private static final String LANGUAGE_KEY = "mx.zalvivia.goodenergy.language";

    /**
     * Applies the stored language to the context's resources again, after a configuration change
     * has reset them.
     */
    public static void setLocale(Context context) {
        apply(context, preferences(context).getString(LANGUAGE_KEY, "en"));
    }

    static void store(Context context, String code) {
        preferences(context).edit().putString(LANGUAGE_KEY, code).apply();
    }

    static void apply(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mx.zalvivia.goodenergy", Context.MODE_PRIVATE);
    }
}
