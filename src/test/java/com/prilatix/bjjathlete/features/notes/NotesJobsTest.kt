/*
 * Drives the Notes tab through the running app under Robolectric and checks each action against
 * both the screen and the backend state held in app.standIns.state. Notes are written straight
 * into that state before the tab opens. The tests then find nodes by their visible text, click
 * them, and wait for the list to refresh. The flowchart tests read MockAthleteData instead, so a
 * created flowchart is looked for there and not on the server. Every test begins with openNotes,
 * which first waits for the home screen's "Total sessions" text.
 */
package com.prilatix.bjjathlete.features.notes

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.standins.obj
import com.prilatix.standins.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesJobsTest {
    @get:Rule val app = AppRule()

    /**
     * Adds a note owned by the member found through app.email, with fixed content plus any extra
     * fields in more, and returns the id the state assigned. The `!!`s make a missing member or id
     * fail the test at once.
     */
    private fun seedNote(title: String, vararg more: Pair<String, Any?>): String =
        app.standIns.state.addNote(app.standIns.memberOf(app.email)!!, obj("title" to title, "content" to "Drilled it", *more))
            .str("id")!!

    /**
     * Reads the titles as the server holds them now, so a deletion can be checked without going
     * through the UI.
     */
    private fun serverTitles() = app.standIns.state.notes.map { it.str("title") }

    /**
     * Waits for the home screen before clicking the Notes tab. Any other tab, such as
     * "Flowcharts", is clicked only once Notes is open.
     */
    private fun openNotes(tab: String = "Notes") {
        app.waitForText("Total sessions")
        app.compose.onNodeWithText("Notes").performClick()
        if (tab != "Notes") app.compose.onNodeWithText(tab).performClick()
    }

    /**
     * Polls for up to ten seconds until no node shows text. It is used after Save or Delete,
     * because the dialog or row goes away asynchronously.
     */
    private fun waitGone(text: String) =
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Picks the editable field whose text, placeholder included, contains label. That lets a hint
     * such as "Title" identify the field it belongs to.
     */
    private fun field(label: String) = app.compose.onNode(hasSetTextAction() and hasText(label, substring = true))

    @Test
    fun `J28 the list shows the server's notes with feeling and session, and the chips keep recent or session notes`() {
        // This note carries a feeling and the session cs-1, so its row must show "Great" and that
        // session's name. The second note has neither.
        seedNote("Armbar details", "feeling" to "great", "sessionId" to "cs-1")
        seedNote("Fresh drills")
        val state = app.standIns.state
        // Built through noteFrom with an old createdAt, so it falls outside the Recent chip while
        // the two notes created now fall inside it.
        state.notes += state.noteFrom(app.standIns.memberOf(app.email)!!, obj("title" to "Old drills", "content" to "Drilled it"),
            createdAt = "2020-01-01T00:00:00Z")
        openNotes()
        app.waitForText("Armbar details")
        app.compose.onNodeWithText("Great").assertExists()
        app.compose.onNodeWithText("Fundamentals: Closed Guard", substring = true).assertExists()
        // Clicks a filter chip and checks all three known notes: each one must be shown if it is
        // listed in titles and absent otherwise.
        fun showsOnly(chip: String, vararg titles: String) {
            app.compose.onNodeWithText(chip).performClick()
            listOf("Armbar details", "Fresh drills", "Old drills").forEach {
                if (it in titles) app.compose.onNodeWithText(it).assertExists() else app.compose.onNodeWithText(it).assertDoesNotExist()
            }
        }
        // Recent keeps the two notes made now, Sessions keeps only the note with a sessionId, and
        // All brings back the old note too.
        showsOnly("Recent", "Armbar details", "Fresh drills")
        showsOnly("Sessions", "Armbar details")
        showsOnly("All", "Armbar details", "Fresh drills", "Old drills")
    }

    @Test
    fun `J29 a new note needs a title before Save and then shows in the list`() {
        openNotes()
        app.compose.onNodeWithText("+ Note").performClick()
        app.waitForText("New note")
        field("What did you work on?").performTextInput("Hip escapes")
        // With content but no title, Save stays disabled, so the title is the required field.
        app.compose.onNodeWithText("Save").assertIsNotEnabled()
        field("Title").performTextInput("Escape drills")
        // The chosen feeling is stored in lower case as "tired", which is checked on the server
        // below.
        app.compose.onNodeWithText("Tired").performClick()
        app.compose.onNodeWithText("Save").assertIsEnabled().performClick()
        waitGone("New note")
        app.waitForText("Escape drills")
        // single also fails if Save created the note twice.
        val saved = app.standIns.state.notes.single { it.str("title") == "Escape drills" }
        assertEquals("tired", saved.str("feeling"))
    }

    @Test
    fun `J30 editing a note saves the new title`() {
        val id = seedNote("Old title")
        openNotes()
        app.waitForText("Old title")
        // Clicking a row opens that note in the edit dialog.
        app.compose.onNodeWithText("Old title").performClick()
        app.waitForText("Edit note")
        // performTextReplacement swaps out the whole title instead of appending to it.
        field("Title").performTextReplacement("New title")
        app.compose.onNodeWithText("Save").performClick()
        waitGone("Edit note")
        app.waitForText("New title")
        // Looks the note up by its seeded id, so the edit must update the same note rather than
        // add a new one.
        assertEquals("New title", app.standIns.state.notes.single { it.str("id") == id }.str("title"))
    }

    @Test
    fun `J31 a note is deleted only after the confirmation`() {
        seedNote("Delete me")
        openNotes()
        app.waitForText("Delete me")
        app.compose.onNodeWithText("Delete me").performClick()
        // The first delete attempt is cancelled, so the note must still be on the server
        // afterwards.
        app.compose.onNodeWithContentDescription("Delete note").performClick()
        app.compose.onNodeWithText("Cancel").performClick()
        assertTrue("Delete me" in serverTitles())
        app.compose.onNodeWithContentDescription("Delete note").performClick()
        // The second attempt is confirmed with "Delete". Only then may the title leave both the
        // list and the server.
        app.compose.onNodeWithText("Delete").performClick()
        waitGone("Delete me")
        assertTrue("Delete me" !in serverTitles())
    }

    @Test
    fun `J32 the flowchart list shows the preview flowcharts, narrowed by the root's role`() {
        // These flowcharts come from the preview data, as the "Preview data" label on screen
        // shows, not from the backend.
        openNotes("Flowcharts")
        app.waitForText("Closed guard system")
        app.compose.onNodeWithText("Half guard offense").assertExists()
        app.compose.onNodeWithText("Preview data").assertExists()
        // Both preview flowcharts start from a position.
        app.compose.onNodeWithText("Filters").performClick()
        app.compose.onNodeWithText("Root role").performClick()
        // More than one node can read "Technique", so the first is clicked. With that role, Closed
        // guard system, whose root is a position, leaves the list.
        app.compose.onAllNodesWithText("Technique").onFirst().performClick()
        app.compose.onNodeWithText("Closed guard system").assertDoesNotExist()
        // Switching the role to Position brings it back.
        app.compose.onAllNodesWithText("Position").onFirst().performClick()
        app.compose.onNodeWithText("Closed guard system").assertExists()
    }

    @Test
    fun `J33 a flowchart opens as an outline of its nodes`() {
        openNotes("Flowcharts")
        app.compose.onNodeWithText("Closed guard system").performClick()
        // The "Nodes" heading marks the outline. The three titles below are nodes of Closed guard
        // system.
        app.waitForText("Nodes")
        listOf("Posture broken", "Cross-collar choke", "Top position").forEach { app.compose.onNodeWithText(it).assertExists() }
        // Back returns to the list, which the other flowchart's title confirms.
        app.compose.onNodeWithText("Back").performClick()
        app.waitForText("Half guard offense")
    }

    @Test
    fun `J34 a created flowchart shows in the list`() {
        openNotes("Flowcharts")
        app.compose.onNodeWithText("+ Flowchart").performClick()
        app.waitForText("New flowchart")
        // With an empty title, Save stays disabled.
        app.compose.onNodeWithText("Save").assertIsNotEnabled()
        // The title field is found by its hint text.
        field("Closed guard system").performTextInput("Mount escapes")
        app.compose.onNodeWithText("Save").performClick()
        app.waitForText("Mount escapes")
        // The new flowchart is written to MockAthleteData and must start with exactly one node
        // named after it.
        assertTrue(MockAthleteData.flowcharts.any { it.title == "Mount escapes" && it.nodes.single().title == "Mount escapes" })
    }
}
