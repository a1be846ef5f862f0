/*
 * Lists the kinds a flowchart node can take; FlowchartNode uses Action when no type is given.
 */
package com.prilatix.bjjathlete.data.model

enum class FlowchartNodeType {
    Action,
    Technique,
    Decision,
    Outcome,
    Unknown,
}
