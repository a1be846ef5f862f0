/*
 * Serializable weight reading pairing a date string with a numeric weight.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class WeightEntryDto(
    val date: String,
    val weight: Double,
)
