package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.FlowchartEdgeDto
import com.prilatix.bjjathlete.data.dto.FlowchartNodeDto
import com.prilatix.bjjathlete.data.dto.FlowchartPositionDto
import com.prilatix.bjjathlete.data.dto.TechniqueFlowchartDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.FlowchartEdge
import com.prilatix.bjjathlete.data.model.FlowchartNode
import com.prilatix.bjjathlete.data.model.FlowchartNodeType
import com.prilatix.bjjathlete.data.model.FlowchartPosition
import com.prilatix.bjjathlete.data.model.TechniqueFlowchart

/**
 * Backend DTO → domain mappers for technique flowcharts.
 *
 * Timestamps arrive as strings and may be missing or malformed —
 * `toInstantOrNull` maps those cases to null.
 */

fun TechniqueFlowchartDto.toDomain(): TechniqueFlowchart = TechniqueFlowchart(
    id = id,
    memberId = memberId,
    title = title,
    description = description,
    schemaVersion = schemaVersion.coerceAtLeast(1),
    rootNodeId = rootNodeId,
    nodes = nodes.map { it.toDomain() },
    edges = edges.map { it.toDomain() },
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
)

/**
 * A node without a position keeps null instead of getting a default coordinate.
 */
fun FlowchartNodeDto.toDomain(): FlowchartNode = FlowchartNode(
    id = id,
    label = label,
    type = type.toFlowchartNodeType(),
    position = position?.toDomain(),
)

/**
 * A missing label becomes "", so domain edges never hold a null label. Source and target are
 * copied without checking them against node ids.
 */
fun FlowchartEdgeDto.toDomain(): FlowchartEdge = FlowchartEdge(
    id = id,
    source = source,
    target = target,
    label = label ?: "",
)

fun FlowchartPositionDto.toDomain(): FlowchartPosition = FlowchartPosition(x = x, y = y)

/**
 * Wire string → FlowchartNodeType. Case and surrounding whitespace are normalized
 * first. Empty / null falls back to Action; unrecognized values map to Unknown.
 */
private fun String?.toFlowchartNodeType(): FlowchartNodeType {
    // Trimming first means a whitespace-only type becomes "" and lands on Action, not Unknown. "
    // Decision " maps to Decision.
    return when (this?.trim()?.lowercase()) {
        "action" -> FlowchartNodeType.Action
        "decision" -> FlowchartNodeType.Decision
        "technique" -> FlowchartNodeType.Technique
        "outcome" -> FlowchartNodeType.Outcome
        "", null -> FlowchartNodeType.Action
        else -> FlowchartNodeType.Unknown
    }
}
