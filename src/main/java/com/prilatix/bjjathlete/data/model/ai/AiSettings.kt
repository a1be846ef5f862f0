/*
 * Holds four free-text AI preferences, each defaulting to an empty string.
 */
package com.prilatix.bjjathlete.data.model.ai

data class AiSettings(
    val context: String = "",
    val addressPreference: String = "",
    val prominentInfo: String = "",
    val gymReportingNeeds: String = "",
)
