/*
 * Keeps sign-up details until the member exists, plus the backend member id, as string entries in
 * one private SharedPreferences file. A read returns null for a key that was never written, and
 * every write goes through put.
 */
package com.prilatix.bjjathlete.data.auth

import android.content.Context
import android.content.SharedPreferences

/**
 * What sign-up stashes until the member exists (display name, referral code, email), and the
 * backend member id, kept in SharedPreferences.
 */
class SessionStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    fun getPendingDisplayName(): String? = prefs.getString(KEY_DISPLAY_NAME, null)
    fun setPendingDisplayName(value: String) = put(KEY_DISPLAY_NAME, value)

    fun getPendingReferralCode(): String? = prefs.getString(KEY_REFERRAL_CODE, null)
    fun setPendingReferralCode(value: String) = put(KEY_REFERRAL_CODE, value)

    fun getPendingEmail(): String? = prefs.getString(KEY_EMAIL, null)
    fun setPendingEmail(value: String) = put(KEY_EMAIL, value)

    fun getMemberId(): String? = prefs.getString(KEY_MEMBER_ID, null)
    fun setMemberId(value: String) = put(KEY_MEMBER_ID, value)

    /**
     * Leaves member_id in place; only clear removes it, together with everything else in the file.
     */
    fun clearPendingRegistration() {
        prefs.edit().remove(KEY_DISPLAY_NAME).remove(KEY_REFERRAL_CODE).remove(KEY_EMAIL).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after a set already sees the new value.
     */
    private fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        /**
         * Renaming the file or any key makes the values already stored under the old name
         * unreachable.
         */
        private const val PREFS_FILE = "prilatix_athlete_session"
        private const val KEY_DISPLAY_NAME = "pending_display_name"
        private const val KEY_REFERRAL_CODE = "pending_referral_code"
        private const val KEY_EMAIL = "pending_email"
        private const val KEY_MEMBER_ID = "member_id"
    }
}
