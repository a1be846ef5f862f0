/*
 * Describes one serializable table column whose format defaults to text when absent.
 */
package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiTableColumnDto(
    val key: String,
    val label: String,
    val format: String = "text",
)
