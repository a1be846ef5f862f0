package com.prilatix.bjjathlete.data.model.ai

import java.time.Instant

/**
 * One AI action. It can be undone while it ran at least one tool and has not
 * been undone yet.
 */
data class AiAction(
    val id: String,
    val conversationId: String? = null,
    val redactedUserText: String = "",
    val assistantText: String? = null,
    val toolCount: Int = 0,
    val createdAt: Instant? = null,
    val undoneAt: Instant? = null,
) {
    /**
     * An action that ran no tools has nothing to revert, so it never offers undo.
     */
    val canUndo: Boolean get() = toolCount > 0 && undoneAt == null
}
