package com.prilatix.bjjathlete.features.auth

import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.bjjathlete.testing.TestStandIns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2 for an account whose member was never created: the restored session heals it through register-athlete. */
@RunWith(RobolectricTestRunner::class)
class RestoreSessionTest {
    @get:Rule val app = AppRule(signedIn = false, beforeStart = {
        TestStandIns.instance.createUser("orphan@example.com", "correct-horse", withMember = false)
        runBlocking { AuthManager.get(it).signIn("orphan@example.com", "correct-horse") }
    })

    @Test
    fun `a restored session without a member skips sign-in and gets its member`() {
        app.waitForText("Beta — tap to report issues")
        app.compose.waitUntil(10_000) { app.standIns.memberOf("orphan@example.com") != null }
        assertEquals("orphan@example.com", app.standIns.memberOf("orphan@example.com")!!.email)
    }
}
