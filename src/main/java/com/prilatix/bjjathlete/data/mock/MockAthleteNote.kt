/*
 * Mock athlete note record: only id, title, content and createdAt are required, and the other
 * fields default to null or empty.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockAthleteNote(
    val id: String,
    val title: String,
    val content: String,
    val feeling: String? = null,
    val focusAreas: List<String> = emptyList(),
    val sessionTitle: String? = null,
    val sessionDate: LocalDate? = null,
    val createdAt: LocalDate,
)
