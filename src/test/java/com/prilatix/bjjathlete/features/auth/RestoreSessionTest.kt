/*
 * Starts the app already holding a stored session for an account that has no member. It checks
 * that the app reaches the shell without any sign-in and then creates that member. Before the
 * activity starts, beforeStart creates the user and signs it in with a separate Supabase client.
 * That client's session manager writes to the same "prilatix_athlete_supabase" shared preferences
 * that the app reads. The client is closed afterwards, so only the stored session carries over.
 */
package com.prilatix.bjjathlete.features.auth

import android.content.Context
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.bjjathlete.testing.TestStandIns
import com.russhwolf.settings.SharedPreferencesSettings
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.gotrue.Auth
import io.github.jan.supabase.gotrue.SettingsCodeVerifierCache
import io.github.jan.supabase.gotrue.SettingsSessionManager
import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.providers.builtin.Email
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J2 for an account whose member was never created: the session is stored by an earlier run (another client on the
 * app's session file), so the app's own classes, first made by MainActivity, must restore it and then heal the member.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreSessionTest {
    @get:Rule val app = AppRule(signedIn = false, beforeStart = { context ->
        TestStandIns.instance.createUser("orphan@example.com", "correct-horse", withMember = false)
        val settings = SharedPreferencesSettings(context.getSharedPreferences("prilatix_athlete_supabase", Context.MODE_PRIVATE))
        val earlierRun = createSupabaseClient(System.getProperty("prilatix.supabaseUrl"), System.getProperty("prilatix.supabaseKey")) {
            // This Auth only writes the session: it loads nothing from storage and does no
            // background refresh, so once closed it leaves the stored session behind unchanged.
            install(Auth) {
                sessionManager = SettingsSessionManager(settings)
                codeVerifierCache = SettingsCodeVerifierCache(settings)
                autoLoadFromStorage = false
                alwaysAutoRefresh = false
            }
        }
        runBlocking {
            earlierRun.auth.signInWith(Email) { email = "orphan@example.com"; password = "correct-horse" }
            earlierRun.close()
        }
    })

    @Test
    fun `a stored session without a member skips sign-in and gets its member`() {
        // The shell text appears with no sign-in step. The member is created after that, so it
        // gets its own wait.
        app.waitForText("Beta — tap to report issues")
        app.compose.waitUntil(10_000) { app.standIns.memberOf("orphan@example.com") != null }
        assertEquals("orphan@example.com", app.standIns.memberOf("orphan@example.com")!!.email)
    }
}
