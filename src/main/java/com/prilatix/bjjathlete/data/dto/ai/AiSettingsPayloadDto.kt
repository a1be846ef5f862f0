/*
 * Holds four AI settings text fields for kotlinx serialization, mapping the snake_case JSON keys
 * to camelCase properties.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each missing key decodes as an empty string.
 */
@Serializable
data class AiSettingsPayloadDto(
    val context: String = "",
    @SerialName("address_preference") val addressPreference: String = "",
    @SerialName("prominent_info") val prominentInfo: String = "",
    @SerialName("gym_reporting_needs") val gymReportingNeeds: String = "",
)
