package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiSettings

/**
 * True only when all four fields are blank; whitespace-only text counts as blank.
 */
internal fun AiSettings.isBlankSettings(): Boolean {
    return context.isBlank() &&
        addressPreference.isBlank() &&
        prominentInfo.isBlank() &&
        gymReportingNeeds.isBlank()
}
