/*
 * Defines every text style as a TextStyle on the platform default font, built through one helper,
 * so the styles differ only in size, weight and optional font features. The object exposes the
 * styles for direct use and maps a subset into a Material Typography, so Material components
 * inside the theme use the same sizes. Several names hold equal styles. For example, title and
 * title1 are both 28 sp bold, and body, bodyLargeRegular and inputText are all 17 sp regular.
 */
package com.prilatix.bjjathlete.designsystem.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Sizes are given in sp, so every style scales with the user's font size setting. The features
 * argument takes an OpenType feature string, and only the tabular-figure styles pass one.
 */
private fun style(size: Int, weight: FontWeight = FontWeight.Normal, features: String? = null) = TextStyle(
    fontFamily = FontFamily.Default,
    fontSize = size.sp,
    fontWeight = weight,
    fontFeatureSettings = features,
)

/**
 * The app's text styles, on the default font family. Sizes follow the iOS text scale (largeTitle 34
 * down to caption2 11); the named styles below it pick a size and weight for one use.
 */
object AppTypography {
    val display = style(40, FontWeight.Bold)
    val largeTitle = style(34, FontWeight.Bold)
    val title = style(28, FontWeight.Bold)
    val title1 = style(28, FontWeight.Bold)
    val title2 = style(22, FontWeight.Bold)
    val title3 = style(20, FontWeight.SemiBold)
    val heading1 = style(24, FontWeight.Bold)
    val heading2 = style(20, FontWeight.Bold)
    val heading3 = style(17, FontWeight.SemiBold)
    val heading4 = style(15, FontWeight.SemiBold)

    val body = style(17)
    val bodyLargeRegular = style(17)
    val bodyLargeMedium = style(17, FontWeight.Medium)
    val bodyLargeBold = style(17, FontWeight.Bold)
    val bodyRegular = style(15)
    val bodyMedium = style(15, FontWeight.Medium)
    val bodySemibold = style(15, FontWeight.SemiBold)
    val callout = style(16)
    val subheadline = style(15)
    val subheadlineMedium = style(15, FontWeight.Medium)
    val footnote = style(13)
    val footnoteMedium = style(13, FontWeight.Medium)
    val caption = style(12)
    val caption1 = style(12)
    val caption2 = style(11)

    val sectionHeader = style(13, FontWeight.SemiBold)
    val statLabel = style(13, FontWeight.Medium)
    val statValue = style(28, FontWeight.Bold)
    val pillText = style(13, FontWeight.Medium)
    val buttonText = style(17, FontWeight.SemiBold)
    val inputText = style(17)
    val tabLabel = style(10, FontWeight.Medium)
    // tnum gives every digit the same width, so a time such as 11:11 takes the same width as 08:08
    // and the text does not shift as digits change.
    val timeLabel = style(13, FontWeight.Medium, "tnum")
    val calendarDayNumber = style(22, FontWeight.Bold)
    val calendarGridLabel = style(11, FontWeight.SemiBold)
    val monospacedDigit = style(17, features = "tnum")
    val aiBrandLabel = style(13, FontWeight.Bold)

    /** The same scale for Material components inside PrilatixAthleteTheme. */
    val material = Typography(
        displayLarge = display,
        headlineLarge = largeTitle,
        headlineMedium = title1,
        titleLarge = title2,
        titleMedium = heading3,
        titleSmall = heading4,
        bodyLarge = bodyLargeRegular,
        bodyMedium = bodyRegular,
        bodySmall = footnote,
        labelLarge = buttonText,
        labelMedium = caption,
        labelSmall = caption2,
    )
}
