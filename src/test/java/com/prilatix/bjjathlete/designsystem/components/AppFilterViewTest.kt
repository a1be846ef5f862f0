/*
 * Drives AppFilterView as a fully controlled component. The test keeps selections and expanded in
 * Compose state, passes them in, and stores whatever the callbacks hand back. Every assert
 * therefore checks exactly the values the view emitted.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFilterViewTest {
    // The app manifest declares no ComponentActivity, so the rule cannot launch one: the test
    // builds it through Robolectric instead.
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun `picking options replaces one section, All stores null, clear empties the map`() {
        var selections by mutableStateOf<Map<String, String?>>(emptyMap())
        var expanded by mutableStateOf(false)
        // The activity is built and given content here, and the empty compose rule then finds and
        // queries that content.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            AppFilterView(
                configuration = FilterConfiguration.athleteSchedule(),
                selections = selections,
                onSelectionsChange = { selections = it },
                expanded = expanded,
                onExpandedChange = { expanded = it },
            )
        }

        // Tapping Filters only reports expansion through onExpandedChange. The panel opens because
        // the callback writes expanded back into the state.
        rule.onNodeWithText("Filters").performClick()
        assertEquals(true, expanded)
        rule.onNodeWithText("Period").performClick()
        rule.onNodeWithText("Today").performClick()
        rule.onNodeWithText("Kind").performClick()
        rule.onNodeWithText("Personal").performClick()
        // Each section writes under its own key, so picking in Kind leaves timePeriod untouched.
        assertEquals(mapOf("timePeriod" to "today", "kind" to "personal"), selections)

        // Choosing All keeps the kind key with a null value instead of removing it.
        rule.onNodeWithText("All").performClick()
        assertEquals(mapOf("timePeriod" to "today", "kind" to null), selections)
        // After kind is set to null, a "1" is shown, matching the single non-null selection.
        rule.onNodeWithText("1").assertExists()

        // Clear filters replaces the map with an empty one, so keys are removed rather than set to
        // null.
        rule.onNodeWithContentDescription("Clear filters").performClick()
        assertEquals(emptyMap<String, String?>(), selections)
    }
}
