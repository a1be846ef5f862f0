/*
 * One node in a technique flowchart, with an id, a label, a type defaulting to Action and an
 * optional position.
 */
package com.prilatix.bjjathlete.data.model

data class FlowchartNode(
    val id: String,
    val label: String,
    val type: FlowchartNodeType = FlowchartNodeType.Action,
    val position: FlowchartPosition? = null,
)
