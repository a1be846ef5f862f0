/*
 * Runs merch jobs through the UI for a signed-in member. Robolectric qualifiers fix a 360×640 dp
 * xhdpi screen for every test. openMerch and openProduct navigate and wait for each screen, and
 * quantity finds the detail's stepper buttons. myOrders and item read the orders recorded in
 * app.standIns.state, so placed orders are checked beyond what the screen shows. Seeded orders
 * have ids starting "or-" and are the ones J37 and J38 inspect.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.prilatix.bjjathlete.testing.AppRule
import com.prilatix.standins.int
import com.prilatix.standins.str
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MerchJobsTest {
    @get:Rule val app = AppRule()

    private fun openMerch() {
        // The home screen's text is awaited first, so the Merch control exists before it is
        // clicked.
        app.waitForText("Total sessions")
        app.compose.onNodeWithContentDescription("Merch").performClick()
        app.waitForText("My orders")
    }

    private fun openProduct(name: String) {
        app.waitForText(name)
        app.compose.onNodeWithText(name).performClick()
        app.waitForText("Quantity")
    }

    private fun tap(text: String) = app.compose.onNodeWithText(text).performScrollTo().performClick()

    private fun button(text: String) = app.compose.onNodeWithText(text).performScrollTo()

    /** The minus (0) or plus (1) button beside the quantity: the detail's only clickables without a text. */
    private fun quantity(index: Int) =
        app.compose.onAllNodes(hasClickAction() and hasParent(hasScrollAction()) and hasText("", substring = true).not())[index]

    /**
     * Only the first item of an order is read, as a pair of size option id and quantity.
     */
    private fun item(order: JsonObject) = (order["items"] as JsonArray)[0].jsonObject.let { it.str("sizeOptionId") to it.int("quantity") }

    /**
     * The !! throws if the signed-in email has no member.
     */
    private fun myOrders() = app.standIns.state.orders.filter { it.str("memberId") == app.standIns.memberOf(app.email)!!.id }

    @Test
    fun `J35 the grid shows the products and the chips pick a category`() {
        openMerch()
        app.waitForText("Team Gi")
        // "Accessories" can match more than one node, so the first match is clicked.
        app.compose.onAllNodesWithText("Accessories").onFirst().performClick()
        app.waitForText("Mouth Guard")
        app.compose.onNodeWithText("Team Gi").assertDoesNotExist()
        app.compose.onNodeWithText("All").performClick()
        app.waitForText("Team Gi")
    }

    @Test
    fun `J36 the order button follows the chosen size's stock and pre-order, the total its quantity`() {
        openMerch()
        openProduct("Team Gi")
        button("Place order").assertIsEnabled()
        tap("A2")
        // The button's label and enabled state follow the chosen size: A2 can be neither ordered
        // nor pre-ordered, while A3 can be pre-ordered.
        button("Pre-order").assertIsNotEnabled()
        tap("A3")
        button("Pre-order").assertIsEnabled()
        app.compose.onNodeWithText("\$139.00").assertExists()
        quantity(1).performScrollTo().performClick()
        // Plus raises the quantity from 1 to 2, so the total doubles from $139.00 to $278.00.
        app.compose.onNodeWithText("\$278.00").assertExists()
        tap("Blue")
        button("Place order").assertIsEnabled()
    }

    @Test
    fun `J36b an order and a pre-order are placed and show in My orders, an order takes its stock, a refused one shows why`() {
        openMerch()
        openProduct("Rash Guard")
        tap("Navy")
        // A quantity of 2 is more than the Navy size has in stock, so it is refused with the
        // reason; minus brings it back to 1, which succeeds.
        quantity(1).performScrollTo().performClick()
        tap("Place order")
        app.waitForText("Not enough stock", substring = true)
        quantity(0).performScrollTo().performClick()
        tap("Place order")
        app.waitForText("Ordered")
        app.compose.onNodeWithText("Merch").performClick()
        app.compose.onAllNodesWithText("Apparel").onFirst().performClick()
        openProduct("Rash Guard")
        tap("Navy")
        // The same size is refused on the second attempt because the first order took its stock.
        tap("Place order")
        app.waitForText("Not enough stock", substring = true)
        app.compose.onNodeWithText("Merch").performClick()
        openProduct("Academy Hoodie")
        tap("Pre-order")
        // The test waits until exactly two nodes read "Pre-ordered".
        app.compose.waitUntil(10_000) { app.compose.onAllNodesWithText("Pre-ordered").fetchSemanticsNodes().size == 2 }
        // Dropping the seeded "or-" ids leaves only the orders this test placed, in order; the two
        // refused attempts left no record.
        val placed = myOrders().filterNot { it.str("id")!!.startsWith("or-") }.map { it.str("orderType") to item(it) }
        assertEquals(listOf("order" to ("sz-rash-navy-m" to 1), "preorder" to ("sz-hoodie-m" to 1)), placed)
    }

    @Test
    fun `J37 My orders lists the member's orders with status and item count, and the status filter keeps its own`() {
        openMerch()
        app.compose.onNodeWithText("My orders").performClick()
        app.waitForText("Order #or-1003")
        app.compose.onNodeWithText("Ready").assertExists()
        // The 3 items are one rash guard and two mouth guards, as J38 shows, so the total is 1 ×
        // $45 + 2 × $15 = $75.00.
        app.compose.onNodeWithText("3 item(s)", substring = true).assertExists()
        app.compose.onNodeWithText("\$75.00").assertExists()
        app.compose.onNodeWithText("Filters").performClick()
        app.compose.onNodeWithText("Status").performClick()
        // The Picked up filter keeps or-1001 and drops or-1003, which is Ready.
        app.compose.onAllNodesWithText("Picked up").onFirst().performClick()
        app.compose.onNodeWithText("Order #or-1001").assertExists()
        app.compose.onNodeWithText("Order #or-1003").assertDoesNotExist()
    }

    @Test
    fun `J38 an order's detail shows its items, notes and total`() {
        openMerch()
        app.compose.onNodeWithText("My orders").performClick()
        app.waitForText("Order #or-1003")
        tap("Order #or-1003")
        app.waitForText("Pick up at the front desk.")
        listOf("Rash Guard", "Black · M", "1 × \$45.00", "Mouth Guard", "2 × \$15.00", "\$75.00", "Ready")
            .forEach { app.compose.onNodeWithText(it).assertExists() }
        // Pressing Merch from the order detail has to lead back to a screen that lists or-1002.
        app.compose.onNodeWithText("Merch").performClick()
        app.waitForText("Order #or-1002")
    }
}
