/*
 * Holds a language code and an optional country, each stored as empty text when given null. It
 * derives a locale code and a display name from them. The Context argument is not kept.
 */
package ks.cm.antivirus.language;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/** A UI language: language code plus optional country. */
public class LanguageInfo {
    private final String language;
    private final String country;

    public LanguageInfo(Context context, String language, String country) {
        this.language = language == null ? "" : language;
        this.country = country == null ? "" : country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguageCode() {
        return language;
    }

    /** e.g. "zh_CN"; just the language when there is no country. */
    public String getLocaleCode() {
        return TextUtils.isEmpty(country) ? language : language + "_" + country;
    }

    public String getDisplayName() {
        // The same Locale is passed for both roles, so the name is written in the language itself.
        Locale locale = new Locale(language, country);
        return locale.getDisplayName(locale);
    }
}
