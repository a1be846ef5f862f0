/*
 * Holds a member's technique flowchart as a graph, with lists of nodes and edges, an optional root
 * node id and a schema version that defaults to 1.
 */
package com.prilatix.bjjathlete.data.model

import java.time.Instant

data class TechniqueFlowchart(
    val id: String,
    val memberId: String? = null,
    val title: String,
    val description: String? = null,
    val schemaVersion: Int = 1,
    val rootNodeId: String? = null,
    val nodes: List<FlowchartNode> = emptyList(),
    val edges: List<FlowchartEdge> = emptyList(),
    val createdAt: Instant? = null,
    val updatedAt: Instant? = null,
)
