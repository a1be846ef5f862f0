/*
 * Records one weight reading in kilograms on a given date, keyed by id.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockWeightEntry(
    val id: String,
    val date: LocalDate,
    val weightKg: Double,
)
