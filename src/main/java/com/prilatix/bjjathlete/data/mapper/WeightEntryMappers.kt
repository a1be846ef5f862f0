package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.WeightEntryDto
import com.prilatix.bjjathlete.data.dto.toLocalDateOrNull
import com.prilatix.bjjathlete.data.model.WeightEntry

import java.time.LocalDate

/**
 * Backend DTO → domain mappers for weight-tracker payloads.
 *
 * Entries with missing or malformed dates map to null.
 */

fun WeightEntryDto.toDomain(): WeightEntry? {
    // An unparseable date drops the whole entry (null) rather than building a WeightEntry with a
    // placeholder date.
    val parsedDate: LocalDate = date.toLocalDateOrNull() ?: return null
    return WeightEntry(date = parsedDate, weightKg = weight)
}
