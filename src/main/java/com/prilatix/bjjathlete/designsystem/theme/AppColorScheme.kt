/*
 * Holds one full set of named colour tokens as a single value, so a light palette and a dark
 * palette can be built as two instances and swapped as a whole. @Immutable tells Compose that an
 * instance never changes after it is built, so composables that receive the same scheme again can
 * skip recomposition. Belt colours are not stored as fields. belt() picks them by level.
 */
package com.prilatix.bjjathlete.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * One palette of the app's colour tokens; [AppColors] reads the current one. LightAppColors and
 * DarkAppColors pass their colours positionally, so the fields keep this order.
 */
@Immutable
data class AppColorScheme(
    val primary: Color,
    val primaryBlue: Color,
    val primaryPurple: Color,
    val primaryButtonBackground: Color,
    val infoBlue: Color,
    val successGreen: Color,
    val warningOrange: Color,
    val errorRed: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textDisabled: Color,
    val textInverse: Color,
    val textOnFrostedSurface: Color,
    val textOnBrand: Color,
    val background: Color,
    val secondaryBackground: Color,
    val tertiaryBackground: Color,
    val cardBackground: Color,
    val secondaryCardBackground: Color,
    val overlay: Color,
    val backgroundError: Color,
    val backgroundSuccess: Color,
    val backgroundWarning: Color,
    val backgroundInfo: Color,
    val divider: Color,
    val border: Color,
    val borderStrong: Color,
    val borderFocus: Color,
    val borderError: Color,
    val actionPrimary: Color,
    val actionPrimaryHover: Color,
    val actionSuccess: Color,
    val actionError: Color,
    val actionAccent: Color,
    val calendarWidgetBackground: Color,
    val aiButtonDark: Color,
    val aiButtonDarkText: Color,
    val chartBlue: Color,
    val chartGreen: Color,
    val chartOrange: Color,
    val chartPurple: Color,
    val chartRed: Color,
    val scheduleTraining: Color,
    val scheduleEvent: Color,
    val scheduleCompetition: Color,
    val scheduleEventBorder: Color,
    val membersBlue: Color,
    val sessionsGreen: Color,
    val incomeOrange: Color,
    val lowStockRed: Color,
    val trainingBlue: Color,
    val competitionOrange: Color,
    val nutritionGreen: Color,
    val techniquesPurple: Color,
) {
    /** Belt colours are the same in every scheme; only the text on a belt pill follows the belt. */
    fun belt(level: BeltLevel): BeltColors = when (level) {
        // White is the only belt whose badge and background differ and whose text is not
        // Color.White.
        BeltLevel.White -> BeltColors(badge = Color(0xFFE5E5E5), background = Color(0xFFF2F2F2), text = Color(0xFF1A1A1A))
        // The when is exhaustive over BeltLevel, so adding a belt to the enum fails to compile
        // until the new belt gets colours here.
        BeltLevel.Blue -> BeltColors(badge = Color(0xFF1E4FD8), background = Color(0xFF1E4FD8), text = Color.White)
        BeltLevel.Purple -> BeltColors(badge = Color(0xFF7B2FBE), background = Color(0xFF7B2FBE), text = Color.White)
        BeltLevel.Brown -> BeltColors(badge = Color(0xFF7B4A2A), background = Color(0xFF7B4A2A), text = Color.White)
        BeltLevel.Black -> BeltColors(badge = Color(0xFF1A1A1A), background = Color(0xFF1A1A1A), text = Color.White)
    }
}
