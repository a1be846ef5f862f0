/*
 * Holds a weight goal's target, date and reason for serialization.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized field names; targetDate is not parsed here.
 */
@Serializable
data class SetWeightGoalRequestDto(
    val target     : Double,
    val targetDate : String,
    val reason     : String,
    val reasonValue: String,
)
