/*
 * Records one body-weight reading in kilograms against a calendar date, with no time of day.
 */
package com.prilatix.bjjathlete.data.model

import java.time.LocalDate

data class WeightEntry(
    val date: LocalDate,
    val weightKg: Double,
)
