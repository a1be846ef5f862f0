/*
 * Serializable paging metadata whose fields all have defaults, so keys absent from input still
 * decode.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaginationMeta(
    val page: Int = 1,
    val limit: Int = 0,
    val total: Int = 0,
    val totalPages: Int = 0,
    val hasNext: Boolean = false,
    val hasPrev: Boolean = false,
)
