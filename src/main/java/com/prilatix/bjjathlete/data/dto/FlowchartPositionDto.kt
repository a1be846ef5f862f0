package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * A node's stored placement on the canvas.
 */
@Serializable
data class FlowchartPositionDto(
    val x: Double,
    val y: Double,
)
