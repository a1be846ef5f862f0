package com.prilatix.bjjathlete.data.model.ai

import java.time.Instant

/**
 * One message in the Coach chat transcript, identified by a stable [id].
 */
data class AiChatMessage(
    val id: String,
    val content: String,
    val isFromUser: Boolean,
    val timestamp: Instant? = null,
    /** The assistant turn called a tool to produce this reply. */
    val hasToolCalls: Boolean = false,
    /** Tables attached to this turn. */
    val attachments: List<AiTableAttachment> = emptyList(),
    /** Local cached image path. */
    val imagePath: String? = null,
    /** Request id of a failed user turn. */
    val failedRequestId: String? = null,
    /** True while the assistant reply is still streaming. */
    val isStreaming: Boolean = false,
)
