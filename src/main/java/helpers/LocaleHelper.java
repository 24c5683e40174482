/*
 * Reads a language code saved in the default shared preferences. When one is present, it makes
 * that code both the process default locale and the locale of the context's resources.
 */
package helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/** Applies the language saved under "language" in the default preferences; none saved, none applied. */
public class LocaleHelper {

    public LocaleHelper(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
        // With no saved language it returns before touching anything, so the system language stays
        // in force.
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        // Both the default and the resources are set, so Locale-based formatting and resource
        // lookup agree on the language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
