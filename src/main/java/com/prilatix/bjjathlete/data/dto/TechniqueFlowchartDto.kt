/*
 * Serializable record of a flowchart: id, title, optional text and timestamps, and lists of node
 * and edge records.
 */
package com.prilatix.bjjathlete.data.dto

import kotlinx.serialization.Serializable

/**
 * Fields missing from input decode to their defaults, such as schemaVersion 1 and empty node and
 * edge lists.
 */
@Serializable
data class TechniqueFlowchartDto(
    val id: String,
    val memberId: String? = null,
    val title: String,
    val description: String? = null,
    val schemaVersion: Int = 1,
    val rootNodeId: String? = null,
    val nodes: List<FlowchartNodeDto> = emptyList(),
    val edges: List<FlowchartEdgeDto> = emptyList(),
    val createdAt: String? = null,
    val updatedAt: String? = null
)
