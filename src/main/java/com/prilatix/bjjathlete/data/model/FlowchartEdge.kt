/*
 * Connects two flowchart nodes by id, from source to target, with a label.
 */
package com.prilatix.bjjathlete.data.model

data class FlowchartEdge(
    val id: String,
    val source: String,
    val target: String,
    val label: String = "",
)
