/*
 * Groups a titled flowchart's nodes with the edges joining them, stamped with a creation date.
 */
package com.prilatix.bjjathlete.data.mock

import java.time.LocalDate

data class MockFlowchart(
    val id: String,
    val title: String,
    val description: String,
    val createdAt: LocalDate,
    val nodes: List<MockFlowchartNode>,
    val edges: List<MockFlowchartEdge>
)
