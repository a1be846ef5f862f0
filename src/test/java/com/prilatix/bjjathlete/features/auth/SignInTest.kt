/*
 * Runs the signed-out journeys: sign-in errors and success, registration with its password rule
 * and emailed code, code resend, and password reset. The rule signs AuthManager out before each
 * start, because the tests in this class share one JVM. The @After hook waits out the member check
 * of any test that ended signed in. Fields are found by their shown text through type, or by
 * position through field when their text is hidden. tap scrolls a node into view before clicking
 * it. Codes are read with app.standIns.lastCode.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.bjjathlete.testing.waitFor
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J6-J12 from the signed-out landing, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    // The tests of a class share one JVM and so one AuthManager: each starts signed out.
    @get:Rule val app = AppRule(signedIn = false, beforeStart = { runBlocking { AuthManager.get(it).signOut() } })

    /** A test that ends signed in waits for the session's member check, so the next test's sign-out cannot cut it short. */
    @After
    fun memberCheckDone() {
        val auth = AuthManager.get(app.compose.activity)
        // This runs only when signed in, and waitFor returns once the current user carries a
        // member id.
        if (auth.isAuthenticated.value) waitFor { auth.currentUser.value?.memberId != null }
    }
    private val shell = "Beta — tap to report issues"

    private fun type(field: String, text: String) = app.compose.onNodeWithText(field).performTextInput(text)
    /** The [index]th text field: password fields show only bullets. */
    private fun field(index: Int) = app.compose.onAllNodes(hasSetTextAction())[index]
    private fun tap(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()

    private fun signIn(email: String, password: String) {
        type("you@gym.com", email)
        type("Your password", password)
        tap("Sign in")
    }

    /** Fills the sign-up form with a valid password and submits it; ends on the code screen. */
    private fun register(email: String) {
        tap("Create account")
        type("Athlete name", "Ana")
        type("you@example.com", email)
        type("At least 8 characters", "long-enough")
        type("Re-enter password", "long-enough")
        tap("Create account")
        app.waitForText("Verify your email")
    }

    @Test
    fun `J6 sign in shows the mapped error for a wrong password and enters the shell with the right one`() {
        app.standIns.createUser("j6@example.com", "right-password")
        // The landing's Sign in opens the form; signIn then taps the form's own Sign in.
        tap("Sign in")
        signIn("j6@example.com", "wrong-password")
        app.waitForText("Incorrect email or password.")
        // field(1) is the password field; it shows only bullets, so it can't be found by text, and
        // replacement clears the wrong password first.
        field(1).performTextReplacement("right-password")
        tap("Sign in")
        app.waitForText(shell)
    }

    @Test
    fun `J7 register refuses a password under 8 characters and mails a code for a valid one`() {
        tap("Create account")
        type("Athlete name", "Ana")
        // The email has capitals and a trailing space; the confirmation below shows it lower-cased
        // and trimmed, and the code is filed under that form.
        type("you@example.com", "J7@Example.com ")
        // "short77" is 7 characters, one under the minimum of 8, so Create account stays disabled.
        type("At least 8 characters", "short77")
        type("Re-enter password", "short77")
        app.compose.onNodeWithText("Create account").performScrollTo().assertIsNotEnabled()
        // Indices 2 and 3 are the two password fields after name and email. Appending "8" to each
        // makes 8 characters, which enables the button.
        field(2).performTextInput("8")
        field(3).performTextInput("8")
        app.compose.onNodeWithText("Create account").assertIsEnabled().performClick()
        app.waitForText("We sent an 8-digit code to j7@example.com.")
        assertNotNull(app.standIns.lastCode("j7@example.com"))
    }

    @Test
    fun `J8 verifying the emailed code enters the shell with a member registered once`() {
        register("j8@example.com")
        type("8-digit code", app.standIns.lastCode("j8@example.com")!!)
        // Lines already in the request log are counted now, so only requests made after the verify
        // are checked below.
        val log = File("target/standins.log")
        val before = log.readLines().size
        // Once the code is verified, the stand-ins wait a moment before the app's next requests, as a busy server would.
        val user = app.standIns.state.users.getValue("j8@example.com")
        val busy = app.standInsLock
        // This thread waits until a token exists for the new user, meaning the code was verified.
        // It then holds the lock for 500 ms so the app's follow-up requests queue behind it. As a
        // daemon thread it never keeps the JVM alive.
        thread(isDaemon = true) {
            while (app.standIns.state.tokens.none { it.userId == user.id }) Thread.sleep(1)
            synchronized(busy) { Thread.sleep(500) }
        }
        tap("Verify email")
        app.waitForText(shell)
        app.compose.waitUntil(10_000) { app.standIns.memberOf("j8@example.com") != null }
        assertEquals("Ana", app.standIns.memberOf("j8@example.com")!!.name)
        // The session's member check ends once it has the member id; it must find the verify step's member, not heal again.
        val auth = AuthManager.get(app.compose.activity)
        waitFor { auth.currentUser.value?.memberId != null }
        // Exactly one register-athlete request may follow the verify: the delayed member check
        // must find that member and must not register it again.
        assertEquals(1, log.readLines().drop(before).count { "POST /api/v1/athlete/auth/register-athlete" in it })
    }

    @Test
    fun `J9 resend mails a new code and the old one no longer verifies`() {
        register("j9@example.com")
        val first = app.standIns.lastCode("j9@example.com")!!
        tap("Resend code")
        app.waitForText("We sent a new code to j9@example.com.")
        val second = app.standIns.lastCode("j9@example.com")!!
        // A resend issues a different code, and the next step shows that the first code is
        // refused.
        assertNotEquals(first, second)
        type("8-digit code", first)
        tap("Verify email")
        app.waitForText("Invalid or expired code. Please try again.")
        // The field now shows the first code as plain text, so it is found by that text and
        // replaced with the second code.
        app.compose.onNodeWithText(first).performTextReplacement(second)
        tap("Verify email")
        app.waitForText(shell)
    }

    @Test
    fun `J10-J12 a reset code sets a new password that signs in`() {
        app.standIns.createUser("j10@example.com", "old-password")
        tap("Sign in")
        tap("Forgot password?")
        type("you@gym.com", "j10@example.com")
        tap("Send code")
        app.waitForText("Enter your code")
        type("8-digit code", app.standIns.lastCode("j10@example.com")!!)
        tap("Verify code")
        app.waitForText("Set a new password")
        type("At least 8 characters", "new-password")
        type("Re-enter password", "new-password")
        tap("Save password")
        // After the new password is saved the flow returns to sign-in, where the new password must
        // work.
        app.waitForText("Welcome back")
        signIn("j10@example.com", "new-password")
        app.waitForText(shell)
    }
}
