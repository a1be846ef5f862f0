/*
 * Serializable event record that requires id, name and date; location, status, type and cost
 * become null when missing.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AthleteEventDto(
    val id: String,
    val name: String,
    val date: String,
    val location: String? = null,
    val status: String? = null,
    val eventType: String? = null,
    val cost: Double? = null,
)
