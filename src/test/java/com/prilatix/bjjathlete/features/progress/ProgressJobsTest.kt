/*
 * Exercises the Progress tab's Diet, Weight and Belt sub-tabs through the app, comparing the
 * screen with MockAthleteData and with the seeded weight and belt readings. Every test calls open,
 * which waits for the home screen and then for the Diet header before switching sub-tab. Form
 * fields are addressed by their position among editable nodes. Long histories are reached by
 * scrolling the one node that can scroll to an index. A row that cannot be scrolled to makes
 * performScrollToNode throw AssertionError, and the tests use that to assert the row is absent.
 */
package com.prilatix.bjjathlete.features.progress

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.prilatix.bjjathlete.data.mock.MockAthleteData
import com.prilatix.bjjathlete.data.mock.MockBeltColor
import com.prilatix.bjjathlete.data.mock.MockBeltSource
import com.prilatix.bjjathlete.testing.AppRule
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J22-J27 through the Progress tab: diet, goal and added entries are the app's preview store; weight and belt history come from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProgressJobsTest {
    @get:Rule val app = AppRule()

    /**
     * Diet is the default sub-tab, so it is never clicked. Waiting for its header proves the
     * Progress screen has loaded before another sub-tab is chosen.
     */
    private fun open(subTab: String) {
        app.waitForText("Total sessions")
        app.compose.onNodeWithText("Progress").performClick()
        app.waitForText("ACTIVE DIET PLAN")
        if (subTab != "Diet") app.compose.onNodeWithText(subTab).performClick()
    }

    /**
     * index counts editable nodes in tree order, so 0 is the open form's first field. A field
     * added above it would shift every index.
     */
    private fun field(index: Int) = app.compose.onAllNodes(hasSetTextAction())[index]

    /**
     * onNode needs exactly one match, so a second list that scrolls by index would make every
     * lookup through it fail.
     */
    private fun list() = app.compose.onNode(hasScrollToIndexAction())

    /**
     * Searches the unmerged tree so text inside merged rows and cards is still found. It returns
     * false, rather than failing, when nothing matches.
     */
    private fun shown(text: String, substring: Boolean = false) =
        app.compose.onAllNodesWithText(text, substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun `J22 the diet tab shows the active plan and the archived ones by chip`() {
        open("Diet")
        val active = MockAthleteData.activeDiet.text
        val archived = MockAthleteData.dietHistory.first().text
        // Before any chip is clicked, both plans show. Archived then hides the active plan, and
        // Active hides the archived ones.
        assertTrue(shown(active) && shown(archived))
        app.compose.onNode(hasText("Archived") and hasClickAction()).performClick()
        app.compose.waitForIdle()
        assertTrue(!shown(active) && shown(archived))
        app.compose.onNode(hasText("Active") and hasClickAction()).performClick()
        app.compose.waitForIdle()
        assertTrue(shown(active) && !shown(archived))
    }

    @Test
    fun `J23 saving an edited plan archives the old one and shows the new one`() {
        open("Diet")
        val old = MockAthleteData.activeDiet.text
        app.compose.onNodeWithText("+ Diet").performClick()
        // Clearing first makes the field hold only the new plan text.
        field(0).performTextClearance()
        field(0).performTextInput("Rest day: 1 800 kcal.")
        app.compose.onNodeWithText("Save").performClick()
        app.waitForText("Rest day: 1 800 kcal.")
        // Saving moves the old active text to the head of dietHistory, stamped with today's date,
        // and the old text stays visible.
        assertEquals(old, MockAthleteData.dietHistory.first().text)
        assertEquals(LocalDate.now(), MockAthleteData.dietHistory.first().archivedOn)
        assertTrue(shown(old))
    }

    @Test
    fun `J24 weight history, current, min, max and the goal card, with the history narrowed to a week`() {
        open("Weight")
        app.waitForText("Current")
        // stubs/data/seed.json: eight readings from 84.6 kg (70 days ago) to 81.7 kg (2 days ago)
        val card = app.compose.onNodeWithText("Current", useUnmergedTree = true).fetchSemanticsNode().parent!!
        val texts = card.children.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        // The current value is the latest reading, 81.7. The minimum is also 81.7 and the maximum
        // is 84.6, so the last six texts pair each label with its value.
        assertEquals(listOf("Current", "81.7 kg", "Min", "81.7 kg", "Max", "84.6 kg"), texts.takeLast(6))
        // Checks the goal card's target weight and its competition line.
        assertTrue(shown("76.0 kg") && shown("Competition: European Open", substring = true))
        // Before any filter, the 70-day-old reading can be reached, so the full history is listed.
        list().performScrollToNode(hasText(LocalDate.now().minusDays(70).format(DateTimeFormatter.ofPattern("d MMM yyyy"))))
        list().performScrollToNode(hasText("Filters"))
        app.compose.onNodeWithText("Filters").performClick()
        app.compose.onNodeWithText("Range").performClick()
        app.compose.onNodeWithText("Week").performClick()
        // Under Week, the reading from two days ago is still reachable. 82.0 kg must not be among
        // the week's rows, so scrolling to it throws.
        list().performScrollToNode(hasText(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("d MMM yyyy"))))
        assertThrows(AssertionError::class.java) { list().performScrollToNode(hasText("82.0 kg")) }
    }

    @Test
    fun `J25 a logged weight lands in the app's store, and 250 kg keeps Save off`() {
        open("Weight")
        val before = MockAthleteData.weightHistory.size
        app.compose.onNodeWithText("+ Weight").performClick()
        // 250 kg is rejected, so Save stays off. 77.5 then enables it.
        field(0).performTextInput("250")
        app.compose.onNodeWithText("Save").assertIsNotEnabled()
        field(0).performTextClearance()
        field(0).performTextInput("77.5")
        app.compose.onNodeWithText("Save").assertIsEnabled().performClick()
        app.compose.waitForIdle()
        // The entry is appended, so weightHistory grows by one and its last item holds 77.5.
        assertEquals(before + 1, MockAthleteData.weightHistory.size)
        assertEquals(77.5, MockAthleteData.weightHistory.last().weightKg, 0.0)
    }

    @Test
    fun `J26 belt history from the stand-in, narrowed by source under the current belt`() {
        open("Belt")
        // stubs/data/seed.json: white 0 and 4 stripes, then blue 0 and 2 stripes
        app.waitForText("Blue belt")
        // The current belt card shows the latest promotion's stripes.
        assertTrue(shown("2 stripe(s)"))
        listOf("Blue · 2 stripe(s)", "Blue · 0 stripe(s)", "White · 4 stripe(s)", "White · 0 stripe(s)")
            .forEach { list().performScrollToNode(hasText(it)) }
        // Only the first promotion was logged by the athlete; the coach awarded the rest.
        list().performScrollToNode(hasText("Filters"))
        app.compose.onNodeWithText("Filters").performClick()
        app.compose.onNodeWithText("Source").performClick()
        app.compose.onNodeWithText("Self").performClick()
        // With Self, White · 0 remains and Blue · 2 is gone. The current belt card, Blue belt, is
        // still shown above the filtered list.
        list().performScrollToNode(hasText("White · 0 stripe(s)"))
        assertThrows(AssertionError::class.java) { list().performScrollToNode(hasText("Blue · 2 stripe(s)")) }
        list().performScrollToNode(hasText("Blue belt"))
    }

    @Test
    fun `J27 a logged promotion lands in the app's store`() {
        open("Belt")
        app.compose.onNodeWithText("+ Belt").performClick()
        app.compose.onNodeWithText("Purple").performClick()
        field(0).performTextClearance()
        // 5 stripes is rejected and keeps Save off. 1 is then accepted.
        field(0).performTextInput("5")
        app.compose.onNodeWithText("Save").assertIsNotEnabled()
        field(0).performTextClearance()
        field(0).performTextInput("1")
        // Field 1 is the notes field.
        field(1).performTextInput("Comp win")
        app.compose.onNodeWithText("Save").performClick()
        app.compose.waitForIdle()
        // The new promotion goes to the front of beltPromotions, with source Self and today's
        // date.
        val added = MockAthleteData.beltPromotions.first()
        assertEquals(listOf(MockBeltColor.Purple, 1, "Comp win", MockBeltSource.Self, LocalDate.now()),
            listOf(added.belt, added.stripes, added.notes, added.source, added.awardedOn))
    }
}
