/*
 * Tests the app shell after a start with a signed-in account: tab and sub-tab switching, Back from
 * a session's details, and the beta banner's link. A separate class covers the snackbar offered
 * after a crash on an earlier run. That class's rule installs CrashReporter and crashes a thread
 * before the activity launches, so the app finds a stored crash when it starts.
 */
package com.prilatix.bjjathlete.navigation

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.prilatix.bjjathlete.core.CrashReporter
import com.prilatix.bjjathlete.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val app = AppRule()

    @Test
    fun `a restored session starts in the main shell, whose tabs, sub-tabs and Back switch what shows`() {
        // A session title is awaited first, so the schedule data has loaded before a Details
        // control is clicked.
        app.waitForText("Fundamentals: Closed Guard")
        // Substring matching with onFirst picks the first Details control when several sessions
        // show one.
        app.compose.onAllNodesWithText("Details", substring = true).onFirst().performClick()
        app.waitForText("Techniques")
        app.compose.onNodeWithText("Back").performClick()
        app.waitForText("Total sessions")

        app.compose.onNodeWithText("Progress").performClick()
        app.waitForText("ACTIVE DIET PLAN")
        app.compose.onNodeWithText("Weight").performClick()
        app.waitForText("Current")
        // These clicks assert nothing about what is shown; they fail only if the tab cannot be
        // found.
        app.compose.onNodeWithText("Notes").performClick()
        app.compose.onNodeWithText("Flowcharts").performClick()
        // Merch is found by content description, not by text.
        app.compose.onNodeWithContentDescription("Merch").performClick()
        app.waitForText("My orders")
        app.compose.onNodeWithText("Schedule").performClick()
        app.waitForText("Total sessions")
    }

    @Test
    fun `the beta banner opens the feedback page`() {
        app.waitForText("Beta — tap to report issues")
        app.compose.onNodeWithText("Beta — tap to report issues").performClick()
        val intent = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://beta.example/beta-feedback", intent.dataString)
    }
}

@RunWith(RobolectricTestRunner::class)
class CrashSnackbarTest {
    /**
     * join waits for the thread to die, and its uncaught error is handled on that thread before it
     * ends, so CrashReporter has seen the crash before the activity starts.
     */
    @get:Rule val app = AppRule(beforeStart = { context ->
        CrashReporter.install(context)
        Thread { error("boom on the last run") }.apply { start(); join() }
    })

    @Test
    fun `a crash on the last run is offered once and Copy puts its trace on the clipboard`() {
        app.waitForText("App crashed last session", substring = true)
        app.compose.onNodeWithText("Copy").performClick()
        app.compose.waitForIdle()
        val clipboard = app.compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("boom on the last run"))
        // A null here shows the app already took the stored crash, so it is offered only once.
        assertEquals(null, CrashReporter.consumePreviousCrash(app.compose.activity))
    }
}
