package com.prilatix.bjjathlete.data.model

/**
 * A node's placement on the canvas, as stored.
 */
data class FlowchartPosition(
    val x: Double,
    val y: Double,
)
