/*
 * Lists the supported app languages, pairing each language code with a display name.
 */
package com.prilatix.bjjathlete.managers

enum class AppLanguage(val code: String, val displayName: String) {
    ENGLISH("en", "English"),
    RUSSIAN("ru", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439"),
    GREEK("el", "\u0395\u03BB\u03BB\u03B7\u03BD\u03B9\u03BA\u03AC"),
    UKRAINIAN("uk", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430");

    companion object {
        /**
         * Matching ignores case, so "EN" finds ENGLISH, while null or an unknown code returns
         * null.
         */
        fun fromCode(raw: String?): AppLanguage? = entries.firstOrNull { it.code.equals(raw, ignoreCase = true) }
    }
}
