/*
 * Unwraps response envelopes: single ones yield the mapped item, paginated ones only their mapped
 * data list.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.DataEnvelope
import com.prilatix.bjjathlete.data.dto.PaginatedEnvelope

internal fun <T, R> DataEnvelope<T>.toDomain(mapItem: (T) -> R): R = mapItem(data)

internal fun <T, R> PaginatedEnvelope<T>.toDomain(mapItem: (T) -> R): List<R> = data.map(mapItem)
