/*
 * Collects the app's dp size tokens in one object: a spacing scale, corner radii, icon and button
 * sizes, and layout paddings. It also holds dimensions for the bottom navigation and the AI
 * components.
 */
package com.prilatix.bjjathlete.designsystem.tokens

import androidx.compose.ui.unit.dp

object AppSpacing {
    /**
     * The spacing scale climbs 4, 8, 12, 16, 20, 24 and 32 dp.
     */
    val extraSmall = 4.dp
    val small = 8.dp
    val medium = 12.dp
    val standard = 16.dp
    val large = 20.dp
    val extraLarge = 24.dp
    val xxLarge = 32.dp
    // Corner radii
    val cornerRadiusSmall = 8.dp
    val cornerRadiusMedium = 12.dp
    val cornerRadiusLarge = 16.dp
    val cornerRadiusXLarge = 20.dp
    val cornerRadiusXXLarge = 32.dp
    val cornerRadiusSheet = 24.dp
    /**
     * RoundedCornerShape clamps a radius to half the shape's smaller side. So 100 dp fully rounds
     * the ends of anything up to 200 dp tall, which covers every button height here.
     */
    val cornerRadiusPill = 100.dp
    // Icon sizes
    val iconSmall = 20.dp
    val iconMedium = 24.dp
    val iconLarge = 32.dp
    val iconXLarge = 40.dp
    val iconHero = 80.dp
    // Card dimensions
    val cardHeight = 120.dp
    val cardMinWidth = 160.dp
    // Button heights
    val buttonHeightSmall = 36.dp
    val buttonHeightMedium = 44.dp
    val buttonHeightLarge = 52.dp
    // Toggle
    val toggleKnobSize = 39.dp
    // Layout
    val screenHorizontalPadding = 12.dp
    val sectionSpacing = 24.dp
    val contentSpacing = 16.dp
    /**
     * Larger than tabButtonHeight plus merchButtonSize (56 + 62 = 118 dp).
     */
    val bottomNavClearance = 140.dp
    val sheetBottomPadding = 100.dp
    // Bottom nav specifics
    val shellHorizontalPadding = 18.dp
    val tabButtonWidth = 78.dp
    val tabButtonHeight = 56.dp
    val merchButtonSize = 62.dp
    val topBarIconSize = 32.dp
    // AI component sizes
    val aiButtonSize = 36.dp
    val aiActionButtonSize = 30.dp
    val aiActionButtonSizeLarge = 38.dp
    val aiChatInputHeight = 40.dp
    val aiCameraPillWidth = 39.dp
    val aiTinyIconSize = 16.dp
    val contextIconSize = 32.dp
    /**
     * Grouped under the AI sizes, but it applies to the bottom navigation.
     */
    val bottomNavCornerRadius = 28.dp
    val chipVerticalPadding = 6.dp
    /**
     * Both the divider height and the border width are 1 dp.
     */
    val dividerHeight = 1.dp
    val borderWidth = 1.dp
}
