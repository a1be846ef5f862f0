/*
 * Holds the outcome of an AI undo and derives a one-line summary from its count or its errors.
 */
package com.prilatix.bjjathlete.data.model.ai

import java.time.Instant

/**
 * Result from an AI Undo operation
 */
data class AiUndoResult(
    val success: Boolean,
    val actionId: String,
    val undoneAt: Instant?,
    val operationsReversed: Int,
    val errors: List<String>
) {
    /** Human-readable summary */
    val summary: String
        get() = if (success) {
            "Reversed $operationsReversed operation${if (operationsReversed == 1) "" else "s"}"
        } else {
            // With no errors listed, a failed result falls back to a fixed message.
            errors.firstOrNull() ?: "Undo failed"
        }
}
