/*
 * Serializable flowchart edge linking a source id to a target id; label falls back to null when
 * absent.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class FlowchartEdgeDto(
    val id: String,
    val source: String,
    val target: String,
    val label: String? = null,
)
