/*
 * Value record for one action; data-class equality and copy cover every constructor field.
 */
package com.prilatix.bjjathlete.features.ai

import java.time.Instant

data class UndoableAction(
    val actionId: String,
    val summary: String,
    val toolNames: List<String>,
    val createdAt: Instant,
)
