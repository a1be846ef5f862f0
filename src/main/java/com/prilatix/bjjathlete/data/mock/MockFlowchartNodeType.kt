/*
 * Lists the node kinds, each carrying a display label identical to its name.
 */
package com.prilatix.bjjathlete.data.mock

enum class MockFlowchartNodeType(val label: String) {
    Position("Position"),
    Technique("Technique"),
    Decision("Decision"),
    Outcome("Outcome")
}
