/*
 * Sends one chat turn: it stores the user's trimmed text as a new message with a random id and the
 * current timestamp, then starts the reply stream.
 */
package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import java.time.Instant
import java.util.UUID

class AiChatViewModelSend internal constructor(
    private val viewModel: AiChatViewModel,
    private val trimmed: String,
    private val convId: String,
) {
    suspend fun run() {
        // Append the user message before the stream produces anything.
        val userMsg = AiChatMessage(
            id = UUID.randomUUID().toString(),
            content = trimmed,
            isFromUser = true,
            timestamp = Instant.now(),
        )
        viewModel.dataStore.appendMessage(convId, userMsg)

        // This runs only after the append returns, so the user's message is already stored before
        // any reply token arrives.
        viewModel.startStream(trimmed, convId)
    }
}
