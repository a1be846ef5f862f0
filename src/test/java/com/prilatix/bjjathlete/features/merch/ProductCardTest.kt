/*
 * Renders ProductCard directly, without the app, for one product with sizes across two variants
 * and one with no sizes at all. Prices are in cents: the cheapest of 2500, 123456 and 1999 is
 * 1999, shown as "From $19.99". The belt has no sizes, so it shows its name but no price. That
 * leaves exactly one "From" text on screen.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.data.model.AthleteMerchSizeOption
import com.prilatix.bjjathlete.data.model.AthleteMerchVariant
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductCardTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun `a card shows the cheapest size of any variant and no price without sizes`() {
        fun size(id: String, cents: Long) = AthleteMerchSizeOption(id, id, priceCents = cents)
        val shirt = AthleteMerchProduct(
            "p1", "Shirt",
            variants = listOf(
                AthleteMerchVariant("v1", "Black", sizes = listOf(size("S", 2500), size("M", 123456))),
                AthleteMerchVariant("v2", "White", sizes = listOf(size("L", 1999))),
            ),
        )
        val belt = AthleteMerchProduct("p2", "Belt", variants = listOf(AthleteMerchVariant("v3", "Blue")))
        // Robolectric builds the activity and its content is set directly; createEmptyComposeRule
        // launches nothing itself and finds the composition this activity hosts.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column { ProductCard(shirt); ProductCard(belt) }
        }
        rule.onNodeWithText("From $19.99").assertIsDisplayed()
        rule.onNodeWithText("Belt").assertIsDisplayed()
        rule.onAllNodesWithText("From", substring = true).assertCountEquals(1)
    }
}
