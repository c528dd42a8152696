package com.torvotor.mbs.pk.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.torvotor.mbs.application.MBSApplication;
import com.torvotor.mbs.preferences.UserPreference;

import java.util.Locale;

/**
 * Applies one of eleven app languages by numeric id and stores the choice.
 */
public class LanguageSelection {

    /**
     * Set the Language (Locale/Country) based on the Integer value passed in
     *
     * @param context
     * @param languageId
     */
    public static void selectedLanguageInPreferences(Context context, int languageId) {

        // Ids 0 to 10 map to a language and country pair. Any other id falls back to en and US.
        Locale locale = new Locale(returnLocale(languageId), returnCountry(languageId));
        // The JVM default locale changes too, so locale-dependent formatting elsewhere follows the
        // choice.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // Only this context's resources are updated. Other contexts keep their configuration until
        // this is applied to them.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // The id is stored under "DefaultLanguage" so the same language can be applied again
        // later.
        UserPreference.setIntData("DefaultLanguage", languageId);           //add key value based on selected language

        addLanguageConfigurationFixForOreo(context);
    }

    /**
     * Caches the given context within the static field of the application.
     *
     * @param sAppContext
     */
    private static void addLanguageConfigurationFixForOreo(Context sAppContext) {

        // The static field keeps whichever context was passed last.
        MBSApplication.sAppContext = sAppContext;

    }

    /**
     * Return the String value for the Country based on language id
     *
     * @param language
     * @return
     */
    private static String returnCountry(int language) {

        // Keep this switch in step with returnLocale, so each id yields a matching language and
        // country pair.
        switch (language) {
            case 0:
                return "US";
            case 1:
                return "RU";
            case 2:
                return "IT";
            case 3:
                return "PT";
            case 4:
                return "TR";
            case 5:
                return "ES";
            case 6:
                return "AR";
            case 7:
                return "FR";
            case 8:
                return "HU";
            case 9:
                return "DE";
            case 10:
                return "RO";
            default:
                return "US";
        }
    }

    /**
     * Return the String value for the Locale based on language id
     *
     * @param language
     * @return
     */
    private static String returnLocale(int language) {
        switch (language) {
            case 0:
                return "en";
            case 1:
                return "ru";
            case 2:
                return "it";
            case 3:
                return "pt";
            case 4:
                return "tr";
            case 5:
                return "es";
            case 6:
                return "ar";
            case 7:
                return "fr";
            case 8:
                return "hu";
            case 9:
                return "de";
            case 10:
                return "ro";
            default:
                return "en";
        }
    }
}
