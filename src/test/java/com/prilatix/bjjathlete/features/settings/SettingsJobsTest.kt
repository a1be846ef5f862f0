/*
 * Drives the settings sheet of the running app through Compose test actions and checks that each
 * choice reaches the manager or system API behind it. The theme is judged by measured window
 * brightness and the language through AppCompatDelegate; other tests cover the weight unit,
 * reminders with the notification permission, outgoing intents, sign-out and account deletion.
 * Each test starts with openSettings, which waits for the schedule screen before clicking, and
 * then taps rows through tap. The currency check runs in a separate class with its own AppRule.
 */
package com.prilatix.bjjathlete.features.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.prilatix.bjjathlete.managers.AppLanguage
import com.prilatix.bjjathlete.managers.CurrencyManager
import com.prilatix.bjjathlete.managers.LanguageManager
import com.prilatix.bjjathlete.managers.NotificationsManager
import com.prilatix.bjjathlete.managers.UnitsManager
import com.prilatix.bjjathlete.managers.WeightUnit
import com.prilatix.bjjathlete.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The top bar's second icon (after the beta banner and the person icon) is the gear. */
private fun AppRule.openSettings() {
    waitForText("Total sessions")
    // The gear is found by child index, so this depends on the order of the root's children; the
    // wait above lets that order be complete before the click.
    compose.onRoot().onChildAt(2).performClick()
    // This heading marks the sheet as open before any row is tapped.
    waitForText("APPEARANCE")
}

private fun AppRule.tap(text: String) {
    // Scrolling first lets rows lower in the sheet be clicked; waitForIdle lets the resulting
    // recomposition or dialog settle before the next step.
    compose.onNodeWithText(text).performScrollTo().performClick()
    compose.waitForIdle()
}

/** J50-J58 (J53 below) through the gear's settings sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest {
    @get:Rule val app = AppRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Mean brightness (0..255) of the activity's window. */
    private fun brightness(): Int {
        val window = app.compose.activity.window
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The empty listener ignores the result code, and it is posted to the main looper, so
        // idling that looper on the next line lets the copy finish before the pixels are read.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Each pixel's brightness is the integer mean of its three channels: white gives
        // (255+255+255)/3 = 255 and black gives 0. The sum over all pixels is divided by their
        // count, so 128 splits light from dark.
        return pixels.sumOf { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3L }.toInt() / pixels.size
    }

    @Test
    fun `J50 Dark theme recolours the app and survives a restart`() {
        app.openSettings()
        // The check that the window starts light relies on the default theme being light.
        assertTrue(brightness() > 128)
        app.tap("Theme")
        app.tap("Dark")
        assertTrue(brightness() < 128)
        (app.compose.activityRule as ActivityScenarioRule<*>).scenario.recreate()
        // recreate rebuilds the activity, so measuring again after the schedule reloads shows the
        // theme was read back, not just kept in memory.
        app.waitForText("Total sessions")
        assertTrue(brightness() < 128)
    }

    @Test
    fun `J51 a language choice reaches AppCompatDelegate and persists`() {
        app.openSettings()
        app.tap("Language")
        app.tap(AppLanguage.GREEK.displayName)
        // Greek's tag is el, and a fresh LanguageManager reading GREEK shows the choice was
        // stored.
        assertEquals("el", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals(AppLanguage.GREEK, LanguageManager(context).currentLanguage.value)
    }

    @Test
    fun `J52 the weight unit persists`() {
        app.openSettings()
        app.tap("Weight Unit")
        app.tap("Pounds (lbs)")
        // A new UnitsManager reads the stored value, so this shows the choice persisted and was
        // not only held by the sheet.
        assertEquals(WeightUnit.POUNDS, UnitsManager(context).weightUnit.value)
    }

    @Test
    fun `J54 the reminders switch persists and turning it on asks for the notification permission`() {
        app.openSettings()
        app.tap("Notification Settings")
        // The first click switches reminders off, and the stored value is checked after it; the
        // second click switches them on and raises the permission request read below.
        app.compose.onNode(isToggleable()).performClick()
        app.compose.waitForIdle()
        assertEquals(false, NotificationsManager(context).upcomingSessionsEnabled.value)
        app.compose.onNode(isToggleable()).performClick()
        // Robolectric records the activity's permission request here, and the test answers it with
        // a grant itself, since no system dialog appears.
        val request = shadowOf(app.compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        app.compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.compose.waitForIdle()
        assertEquals(true, NotificationsManager(context).upcomingSessionsEnabled.value)
    }

    @Test
    fun `J55 Privacy and Support send their intents`() {
        app.openSettings()
        app.tap("Privacy Policy")
        // nextStartedActivity takes the oldest started intent off Robolectric's queue, so each
        // read gets the intent from the tap just before it.
        val privacy = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://app-site.example/privacy-policy", privacy.action to privacy.dataString)
        app.tap("Contact Support")
        val support = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@app-site.example", support.action to support.dataString)
    }

    @Test
    fun `J56 Sign out returns to the sign-in screen`() {
        app.openSettings()
        app.tap("Sign Out")
        // The first tap opens a confirmation whose own Sign Out button is the last node with that
        // text, so onLast picks it over the sheet's row.
        app.compose.onAllNodesWithText("Sign Out").onLast().performClick()
        app.waitForText("Welcome")
    }

    @Test
    fun `J57 Delete account refuses a wrong word and with the right one deletes the member and signs out`() {
        app.openSettings()
        app.tap("Delete Account")
        app.waitForText("Type the word below to confirm deletion")
        // The test takes the first of these words that is shown on screen and types it to confirm.
        val words = listOf("Peculiar", "Absolute", "Cascade", "Vibrant", "Crimson", "Tranquil", "Eclipse", "Harmony",
            "Paradox", "Velvet", "Stellar", "Quantum", "Prism", "Zenith", "Mosaic")
        val word = words.first { app.compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        // A wrong word must leave the delete button disabled.
        app.compose.onNode(hasSetTextAction()).performTextInput("Wrong")
        app.compose.onNodeWithText("Delete My Account").assertIsNotEnabled()
        // The word is typed in lower case, so the app must match it without regard to case for the
        // button to enable.
        app.compose.onNode(hasSetTextAction()).performTextReplacement(word.lowercase())
        app.tap("Delete My Account")
        app.waitForText("Welcome")
        // The deletion is checked on the server: the member no longer exists in StandIns.
        assertNull(app.standIns.memberOf(app.email))
    }

    @Test
    fun `J58 the design-system preview opens from the shell and its Back returns`() {
        app.openSettings()
        app.tap("Design System")
        app.waitForText("Prilatix Athlete — Phase 2")
        // Child 0 of the root is taken as the preview's Back control, so this depends on the
        // preview's layout order.
        app.compose.onRoot().onChildAt(0).performClick()
        app.waitForText("Total sessions")
    }
}

/** Alone in its class: the app's CurrencyManager is a process-wide singleton, created with the first test's context. */
@RunWith(RobolectricTestRunner::class)
class CurrencyJobTest {
    @get:Rule val app = AppRule()

    @Test
    fun `J53 the currency persists`() {
        app.openSettings()
        app.tap("Currency")
        app.tap("\u20AC Euro")
        // Reading EUR from a new CurrencyManager shows the Euro row's choice was stored.
        assertEquals("EUR", CurrencyManager(ApplicationProvider.getApplicationContext()).selectedCurrency.value.code)
    }
}
