package com.ralrilor.app.applock.common.utils;

import java.util.Locale;

/**
 * The device's current language and country.
 */
public class LocaleUtils {

    /**
     * The locale is read at each call, so a language change shows on the next call. Country is
     * empty when the locale has none.
     */
    public static LocaleInfo getLocaleInfo() {
        Locale locale = Locale.getDefault();
        return new LocaleInfo(locale.getLanguage(), locale.getCountry());
    }

    public static class LocaleInfo {
        private final String language;
        private final String country;

        public LocaleInfo(String language, String country) {
            this.language = language;
            this.country = country;
        }

        public String getLanguage() {
            return language;
        }

        public String getCountry() {
            return country;
        }
    }
}
