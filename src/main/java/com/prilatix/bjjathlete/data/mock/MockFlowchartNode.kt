/*
 * Describes a titled node of one kind; parentId stays null unless given.
 */
package com.prilatix.bjjathlete.data.mock

data class MockFlowchartNode(
    val id: String,
    val title: String,
    val type: MockFlowchartNodeType,
    val parentId: String? = null
)
