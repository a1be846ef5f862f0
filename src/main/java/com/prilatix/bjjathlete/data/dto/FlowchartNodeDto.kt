/*
 * Serializable flowchart node; type and position fall back to null when the input omits them.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class FlowchartNodeDto(
    val id: String,
    val label: String,
    val type: String? = null,
    val position: FlowchartPositionDto? = null
)
