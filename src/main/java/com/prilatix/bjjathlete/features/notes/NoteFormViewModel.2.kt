package com.prilatix.bjjathlete.features.notes

import com.prilatix.bjjathlete.data.model.AthleteNoteFeeling

// ── Pure helpers ─────────────────────────────────────────────────────────────

internal fun AthleteNoteFeeling.toWireName(): String? =
    when (this) {
        AthleteNoteFeeling.Great -> "great"
        AthleteNoteFeeling.Good -> "good"
        AthleteNoteFeeling.Ok -> "ok"
        AthleteNoteFeeling.Tired -> "tired"
        AthleteNoteFeeling.Bad -> "bad"
        // Unknown has no wire name, so callers get null and must handle a missing value.
        AthleteNoteFeeling.Unknown -> null
    }
