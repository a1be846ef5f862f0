/*
 * Connects one node id to another; the label defaults to empty.
 */
package com.prilatix.bjjathlete.data.mock

data class MockFlowchartEdge(
    val id: String,
    val fromNodeId: String,
    val toNodeId: String,
    val label: String = ""
)
