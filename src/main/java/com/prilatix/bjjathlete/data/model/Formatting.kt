/*
 * Turns model values such as durations, date-times and enums into the short strings and badge
 * styles the UI shows. Each mapping is an exhaustive when with no else branch, so a new value in
 * any mapped type stops compilation until it gets a label or style here. Nullable date-time
 * receivers return a caller-chosen placeholder instead of failing. A missing feeling yields no
 * label but still gets the neutral badge style.
 */
package com.prilatix.bjjathlete.data.model

import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.theme.BeltLevel

import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Prints the day without zero padding, then the abbreviated month name in the default locale. Both
 * formatters are built once and reused, which works because DateTimeFormatter is immutable and
 * thread-safe.
 */
private val scheduleDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM")
/**
 * Uses a zero-padded 24-hour clock, so 9:05 in the evening renders as "21:05".
 */
private val scheduleTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

fun AthleteTrainingType.displayLabel(): String = when (this) {
    AthleteTrainingType.Technique -> "Technique"
    AthleteTrainingType.Sparring -> "Sparring"
    AthleteTrainingType.Conditioning -> "Conditioning"
    AthleteTrainingType.Drilling -> "Drilling"
    AthleteTrainingType.OpenMat -> "Open Mat"
    AthleteTrainingType.CompetitionPrep -> "Competition Prep"
    AthleteTrainingType.Private -> "Private"
    AthleteTrainingType.Unknown -> "Unknown"
}

/**
 * Renders the duration as whole minutes, e.g. "53 min".
 */
fun Duration.formatMinutesLabel(): String = "${toMinutes()} min"

/**
 * Takes a nullable receiver so callers can pass an absent schedule straight in; null returns the
 * fallback, which defaults to a dash.
 */
fun LocalDateTime?.formatScheduleDateLabel(fallback: String = "—"): String {
    if (this == null) return fallback
    return toLocalDate()?.format(scheduleDateFormatter) ?: fallback
}

fun LocalDateTime?.formatScheduleTimeLabel(fallback: String = "—"): String {
    if (this == null) return fallback
    return toLocalTime()?.format(scheduleTimeFormatter) ?: fallback
}

fun BeltLevel.displayLabel(): String = when (this) {
    BeltLevel.White -> "White"
    BeltLevel.Blue -> "Blue"
    BeltLevel.Purple -> "Purple"
    BeltLevel.Brown -> "Brown"
    BeltLevel.Black -> "Black"
}

/**
 * Returns null for a missing feeling.
 */
fun AthleteNoteFeeling?.displayLabel(): String? = when (this) {
    null -> null
    AthleteNoteFeeling.Great -> "Great"
    AthleteNoteFeeling.Good -> "Good"
    AthleteNoteFeeling.Ok -> "Ok"
    AthleteNoteFeeling.Tired -> "Tired"
    AthleteNoteFeeling.Bad -> "Bad"
    AthleteNoteFeeling.Unknown -> "Unknown"
}

fun feelingStyle(feeling: AthleteNoteFeeling?): AppBadgeStyle = when (feeling) {
    AthleteNoteFeeling.Great, AthleteNoteFeeling.Good -> AppBadgeStyle.Success
    AthleteNoteFeeling.Ok -> AppBadgeStyle.Info
    AthleteNoteFeeling.Tired, AthleteNoteFeeling.Bad -> AppBadgeStyle.Error
    AthleteNoteFeeling.Unknown, null -> AppBadgeStyle.Neutral
}

fun MerchOrderStatus.displayLabel(): String = when (this) {
    MerchOrderStatus.PreOrdered -> "Pre-ordered"
    MerchOrderStatus.Ordered -> "Ordered"
    MerchOrderStatus.ReadyForPickup -> "Ready"
    MerchOrderStatus.Satisfied -> "Picked up"
    MerchOrderStatus.Cancelled -> "Cancelled"
    MerchOrderStatus.Unknown -> "Unknown"
}

/**
 * Open orders show as info, orders that are ready or picked up show as success, and only Cancelled
 * shows as error.
 */
fun MerchOrderStatus.badgeStyle(): AppBadgeStyle = when (this) {
    MerchOrderStatus.PreOrdered, MerchOrderStatus.Ordered -> AppBadgeStyle.Info
    MerchOrderStatus.ReadyForPickup, MerchOrderStatus.Satisfied -> AppBadgeStyle.Success
    MerchOrderStatus.Cancelled -> AppBadgeStyle.Error
    MerchOrderStatus.Unknown -> AppBadgeStyle.Neutral
}
