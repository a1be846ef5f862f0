/*
 * Supplies the app's icon set as ImageVector values: most come straight from the Material icon
 * library, and the rest are built by solid from short path strings. Every member is a plain val on
 * an object, so each vector is built once, when AppIcons is first used, and then shared.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/** A 24-unit solid shape for the icons material-icons-core does not have. */
private fun solid(name: String, pathData: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .addPath(addPathNodes(pathData), fill = SolidColor(Color.Black))
        .build()

/**
 * One path is shared by error, history and schedule, so those three icons look the same.
 */
private const val CIRCLE = "M12,2a10,10 0 1,1 0,20a10,10 0 1,1 0,-20z"

/**
 * The app's icons. Plain values, not composables, so enum entries can hold them.
 */
object AppIcons {
    /**
     * Material icons and the solid ones are both ImageVectors, so callers pass either kind to Icon
     * in the same way; Icon's tint replaces the black fill that solid sets.
     */
    val add: ImageVector = Icons.Filled.Add
    /**
     * AutoMirrored icons flip horizontally in right-to-left layouts; here that holds for back,
     * chevronRight, list and send, and for none of the others.
     */
    val back: ImageVector = Icons.AutoMirrored.Filled.ArrowBack
    /**
     * bag points at Material's ShoppingCart, so the member name and the library icon name differ.
     */
    val bag: ImageVector = Icons.Filled.ShoppingCart
    /**
     * Built on the 24-by-24 viewport that solid sets, so path coordinates run from 0 to 24 and the
     * icon draws at 24 dp unless a size modifier changes it.
     */
    val bubble: ImageVector = solid("bubble", "M3,4h18v12h-11l-5,4v-4h-2z")
    val calendar: ImageVector = Icons.Filled.DateRange
    val camera: ImageVector = solid("camera", "M3,7h4l2,-2h6l2,2h4v12h-18z")
    /**
     * cancel and close use two different Material icons, Clear and Close.
     */
    val cancel: ImageVector = Icons.Filled.Clear
    val check: ImageVector = Icons.Filled.Check
    val chevronDown: ImageVector = Icons.Filled.KeyboardArrowDown
    val chevronRight: ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
    val close: ImageVector = Icons.Filled.Close
    val document: ImageVector = solid("document", "M6,2h8l6,6v14h-14z")
    val email: ImageVector = Icons.Filled.Email
    val error: ImageVector = solid("error", CIRCLE)
    val filter: ImageVector = solid("filter", "M3,5h18l-7,8v6l-4,2v-8z")
    val fitness: ImageVector = solid("fitness", "M1,9h4v6h-4zM19,9h4v6h-4zM5,11h14v2h-14z")
    val flag: ImageVector = solid("flag", "M5,3h2v18h-2zM7,4h12l-3,4l3,4h-12z")
    val group: ImageVector = solid("group", "M8,6a4,4 0 1,1 0,8a4,4 0 1,1 0,-8zM16,6a4,4 0 1,1 0,8a4,4 0 1,1 0,-8z")
    val handRaised: ImageVector = solid("handRaised", "M7,3h10v12l-3,6h-4l-3,-6z")
    val history: ImageVector = solid("history", CIRCLE)
    val image: ImageVector = solid("image", "M3,5h18v14h-18z")
    val list: ImageVector = Icons.AutoMirrored.Filled.List
    val lock: ImageVector = Icons.Filled.Lock
    val menu: ImageVector = Icons.Filled.Menu
    val mic: ImageVector = solid("mic", "M9,2h6v11h-6zM11,15h2v6h-2z")
    val notifications: ImageVector = Icons.Filled.Notifications
    val payments: ImageVector = solid("payments", "M2,6h20v12h-20z")
    val person: ImageVector = Icons.Filled.Person
    val qrCode: ImageVector = solid("qrCode", "M3,3h8v8h-8zM13,3h8v8h-8zM3,13h8v8h-8zM13,13h8v8h-8z")
    val refresh: ImageVector = Icons.Filled.Refresh
    val remove: ImageVector = solid("remove", "M5,11h14v2h-14z")
    val schedule: ImageVector = solid("schedule", CIRCLE)
    /**
     * search is the leading icon of AppSearchBar.
     */
    val search: ImageVector = Icons.Filled.Search
    val send: ImageVector = Icons.AutoMirrored.Filled.Send
    val settings: ImageVector = Icons.Filled.Settings
    /**
     * sparkle is the icon that AppAIAssist shows on its AI card.
     */
    val sparkle: ImageVector = solid("sparkle", "M12,2l2.5,7.5l7.5,2.5l-7.5,2.5l-2.5,7.5l-2.5,-7.5l-7.5,-2.5l7.5,-2.5z")
    val star: ImageVector = Icons.Filled.Star
    val trash: ImageVector = Icons.Filled.Delete
    val warning: ImageVector = Icons.Filled.Warning
}
