/*
 * Drives the Schedule screen's Week, List and Planner views and the personal-session forms through
 * MainActivity, checking the screen against the backend state. addData runs before the app starts.
 * The tests find rows by scrolling the first scrollable node, and the week strip and calendar sit
 * in the second one. Chips are reached by their position next to the selected one, which is the
 * only chip with a label. Dot colours are read from a pixel copy of the window, which needs native
 * graphics. All dates are computed from today.
 */
package com.prilatix.bjjathlete.features.schedule

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.prilatix.bjjathlete.designsystem.theme.LightAppColors
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.bjjathlete.testing.TestStandIns
import com.prilatix.standins.obj
import com.prilatix.standins.str
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters.previousOrSame
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J13-J21 through MainActivity; the stand-in backend gets personal sessions, an event and a competition of today. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScheduleJobsTest {
    /**
     * addData runs before the app starts, so the first screen already shows the added sessions and
     * events.
     */
    @get:Rule val app = AppRule(beforeStart = { addData() })

    @Test
    fun `J13 the week shows this week's coach and personal sessions with the right dots`() {
        // Waits until both a coach session and a personal one appear, then scrolls back to the
        // top.
        reveal("Guard Passing Drills")
        reveal("Solo Drills")
        top()
        // The expected total counts the member's sessions from Monday to Sunday as the state
        // reports them.
        val count = app.standIns.state.sessionsBetween(member(), monday, monday.plusDays(6), null).size
        val header = app.compose.onNodeWithText("Total sessions").fetchSemanticsNode().boundsInWindow.top
        // The total is two-digit, so 7 shows as "07". Only a node level with the "Total sessions"
        // header counts, so day numbers elsewhere do not match.
        assertTrue(app.compose.onAllNodesWithText("%02d".format(count)).fetchSemanticsNodes().any { it.boundsInWindow.top == header })
        // Today has the competition, so its dot takes the competition colour. The neighbouring day
        // has only a personal session, so its dot shows the training colour.
        assertEquals(LightAppColors.scheduleCompetition.toArgb(), dot(today))
        assertEquals(LightAppColors.scheduleTraining.toArgb(), dot(neighbour))
    }

    @Test
    fun `J14 picking a day of another month in the calendar loads that week`() {
        app.waitForText("Total sessions")
        // The calendar button is in the second scrollable list and must be scrolled into view
        // first.
        lists()[1].performScrollToNode(hasContentDescription("Open calendar"))
        app.compose.onNodeWithContentDescription("Open calendar").performClick()
        app.compose.onNodeWithContentDescription("Next month").performClick()
        // Several nodes can read "15", so the last one is clicked.
        app.compose.onAllNodesWithText("15").onLast().performClick()
        reveal("Next month drill")
        // Picking next month's 15th loads that week, which holds Next month drill, and this week's
        // coach session disappears.
        assertTrue(app.compose.onAllNodesWithText("Guard Passing Drills").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun `J15 the list's Month and Today modes and its period filter`() {
        // chip(1) is List. Clicking today's day number narrows the list to today.
        chip(1)
        app.compose.onNodeWithText("%02d".format(today.dayOfMonth)).performClick()
        reveal("Solo Drills")
        // The list shows the week view's week: pick another week of this month in its calendar.
        chip(-1, selected = "List")
        app.waitForText("Total sessions")
        lists()[1].performScrollToNode(hasContentDescription("Open calendar"))
        app.compose.onNodeWithContentDescription("Open calendar").performClick()
        // If this week starts in the previous month, the calendar needs one Next month to reach
        // monthDay's month. For example, if Monday is the 30th of the previous month, the calendar
        // opens on that month.
        if (monday.month != today.month) app.compose.onNodeWithContentDescription("Next month").performClick()
        // monthDay is always from the 15th on. If today is the 10th, it is the 17th, and the last
        // "17" cell belongs to this month.
        app.compose.onAllNodesWithText("${monthDay.dayOfMonth}").onLast().performClick()
        chip(1)
        val month = today.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        // Clicking the month name switches the list to Month mode, which shows the other week's
        // Month day drill.
        app.compose.onNodeWithText(month).performClick()
        reveal("Month day drill")
        // top() comes before each header control, because those controls sit at the top of the
        // list.
        top()
        app.compose.onNodeWithText("%02d".format(today.dayOfMonth)).performClick()
        assertFalse(shown("Month day drill"))
        top()
        app.compose.onNodeWithText(month).performClick()
        reveal("Month day drill")
        top()
        // The Today period hides the other week's session again.
        pick("Period", "Today")
        assertFalse(shown("Month day drill"))
    }

    @Test
    fun `J16 the planner lists events and competitions and filters them by type`() {
        // chip(2) is the Planner.
        chip(2)
        reveal("Open Seminar")
        reveal("Club Cup")
        // Filtering by Competition keeps Club Cup and drops the Open Seminar event.
        pick("Type", "Competition")
        reveal("Club Cup")
        assertFalse(shown("Open Seminar"))
    }

    @Test
    fun `J17 an event's detail`() {
        chip(2)
        reveal("Club Cup")
        app.compose.onNodeWithText("Club Cup").performClick()
        app.waitForText("Dojo Arena")
        // The status "confirmed" shows capitalised, and the cost 25.0 shows as "25.00".
        app.compose.onNodeWithText("Confirmed").assertExists()
        app.compose.onNodeWithText("25.00").assertExists()
    }

    @Test
    fun `J18 the detail of a coach session and of a personal one`() {
        // A coach session's detail shows its content and the Coach label, with no Edit. A personal
        // session's detail shows Edit and Delete session.
        open("Guard Passing Drills")
        app.waitForText("Knee cut")
        app.compose.onNodeWithText("Partner passing flow").assertExists()
        app.compose.onNodeWithText("Coach").assertExists()
        app.compose.onNodeWithText("Edit").assertDoesNotExist()
        app.compose.onNodeWithText("Back").performClick()
        open("Solo Drills")
        app.waitForText("Personal")
        app.compose.onNodeWithText("Edit").assertExists()
        app.compose.onNodeWithText("Delete session").assertExists()
    }

    @Test
    fun `J19 adding a personal session needs a title and shows it in the week`() {
        reveal("Guard Passing Drills")
        // chip(3) is the add button. The first editable field of its form is the title.
        chip(3)
        app.waitForText("New personal session")
        app.compose.onNodeWithText("Save").assertIsNotEnabled()
        app.compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Hip escape flow")
        app.compose.onNodeWithText("Save").assertIsEnabled().performClick()
        reveal("Hip escape flow")
        // The saved session must belong to the signed-in member.
        assertTrue(app.standIns.state.sessions.any { it.str("title") == "Hip escape flow" && it.str("memberId") == member().id })
    }

    @Test
    fun `J20 editing a personal session`() {
        open("Edit Me")
        app.waitForText("Edit") // shown once the session's detail has loaded
        app.compose.onNodeWithText("Edit").performClick()
        app.waitForText("Edit personal session")
        app.compose.onAllNodes(hasSetTextAction()).onFirst().apply { performTextClearance(); performTextInput("Edited flow") }
        app.compose.onNodeWithText("Save").performClick()
        // Waits for the edit form to close before going back to the week.
        app.compose.waitUntil { app.compose.onAllNodesWithText("Edit personal session").fetchSemanticsNodes().isEmpty() }
        app.compose.onNodeWithText("Back").performClick()
        reveal("Edited flow")
        // The edit keeps the id p-edit, so it updates the same session.
        assertEquals("Edited flow", app.standIns.state.sessions.single { it.str("id") == "p-edit" }.str("title"))
    }

    @Test
    fun `J21 deleting a personal session`() {
        open("Delete Me")
        app.waitForText("Delete session") // shown once the session's detail has loaded
        app.compose.onNodeWithText("Delete session").performClick()
        // Clicks the confirmation dialog's Delete.
        app.compose.onNodeWithText("Delete").performClick()
        reveal("Guard Passing Drills")
        assertFalse(shown("Delete Me"))
        assertTrue(app.standIns.state.sessions.none { it.str("id") == "p-delete" })
    }

    /**
     * Finds the signed-in member through app.email. The `!!` fails the test if there is none.
     */
    private fun member() = app.standIns.memberOf(app.email)!!

    private fun lists() = app.compose.onAllNodes(hasScrollToNodeAction())

    /** Scrolls the screen's list to [text], waiting for it to load. */
    private fun reveal(text: String) = app.compose.waitUntil(10_000) { shown(text) }

    /**
     * Scrolls the first list back to its top, so header controls can be clicked and later scrolls
     * start from there.
     */
    private fun top() = lists().onFirst().performScrollToIndex(0)

    /**
     * runCatching turns a failed scroll into false, so shown reports absence instead of throwing.
     */
    private fun shown(text: String) = runCatching { lists().onFirst().performScrollToNode(hasText(text)) }.isSuccess

    private fun open(title: String) {
        reveal(title)
        app.compose.onNodeWithText(title).performClick()
    }

    /** The Schedule chip [offset] places after the [selected] one, the only chip with a label: Week, List, Planner, add. */
    private fun chip(offset: Int, selected: String = "Week") {
        app.waitForText(selected)
        val nodes = app.compose.onAllNodes(hasClickAction())
        val index = nodes.fetchSemanticsNodes().indexOfFirst {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == selected } == true
        }
        nodes[index + offset].performClick()
    }

    /**
     * Opens Filters, then the section, then the option, each found by its text.
     */
    private fun pick(section: String, option: String) {
        listOf("Filters", section, option).forEach { app.compose.onNodeWithText(it).performClick() }
    }

    /** The colour at the middle of [day]'s dot in the week strip. */
    private fun dot(day: LocalDate): Int {
        // The label is the day's short name in upper case, such as "WED" for a Wednesday in an
        // English locale. The last node with that text is taken.
        val label = day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()).take(3).uppercase()
        lists()[1].performScrollToNode(hasText(label))
        val bounds = app.compose.onAllNodesWithText(label).fetchSemanticsNodes().last().boundsInWindow
        val window = app.compose.activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // PixelCopy finishes on the main looper. Idling that looper fills the bitmap before it is
        // read, since the callback does nothing.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        val density = app.compose.activity.resources.displayMetrics.density
        // Samples at the label's horizontal centre, offset downward from its top by a dp amount
        // that density converts to pixels.
        return bitmap.getPixel(bounds.center.x.toInt(), (bounds.top + 89 * density).toInt())
    }

    companion object {
        private val today = LocalDate.now()
        /**
         * This is today when today is a Monday; otherwise it is the Monday before. For example, a
         * Thursday the 10th gives the 7th.
         */
        private val monday = today.with(previousOrSame(DayOfWeek.MONDAY))
        /** Another day of this week. */
        private val neighbour = if (today.dayOfWeek == DayOfWeek.SUNDAY) today.minusDays(1) else today.plusDays(1)
        /** A day of this month in another week, after the 14th: the calendar's last cell of that number. */
        private val monthDay = today.plusWeeks(if (today.dayOfMonth <= 7) 2 else if (today.dayOfMonth <= 21) 1 else -1)
        /**
         * Keeps the data from being added twice while the class stays loaded.
         */
        private var added = false

        private fun addData() {
            if (added) return
            added = true
            val standIns = TestStandIns.instance
            // Looks up the member by the fixed athlete email to own the personal sessions.
            val me = standIns.memberOf("athlete@example.com")!!.id
            // Each personal session is 60 minutes of Drilling, marked isPersonal. Its time carries
            // a Z suffix, so it is read as UTC.
            fun personal(id: String, title: String, day: LocalDate, time: String) = obj(
                "id" to id, "memberId" to me, "title" to title, "date" to "${day}T$time:00Z", "duration" to 60,
                "trainingType" to "Drilling", "isPersonal" to true,
            )
            // Edit Me and Delete Me are today's, so each sits in the current week beside Solo
            // Drills.
            standIns.state.sessions += listOf(
                personal("p-solo", "Solo Drills", today, "15:00"),
                personal("p-other", "Other day drill", neighbour, "10:00"),
                personal("p-month", "Month day drill", monthDay, "11:00"),
                personal("p-edit", "Edit Me", today, "08:00"),
                personal("p-delete", "Delete Me", today, "09:00"),
                personal("p-next", "Next month drill", today.plusMonths(1).withDayOfMonth(15), "12:00"),
            )
            // The stand-in serves its seed's events as they are; these two are today's.
            (standIns.state.seed.events as MutableList<JsonObject>) +=
                obj("id" to "ev-today", "name" to "Open Seminar", "date" to "$today", "eventType" to "event")
            (standIns.state.seed.competitions as MutableList<JsonObject>) += obj(
                "id" to "co-today", "name" to "Club Cup", "date" to "$today", "location" to "Dojo Arena",
                "status" to "confirmed", "eventType" to "competition", "cost" to 25.0,
            )
        }
    }
}
