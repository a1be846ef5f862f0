/*
 * Turns a failed stream into a failure recorded on the view model for the given placeholder,
 * passing along the original query and the error text.
 */
package com.prilatix.bjjathlete.features.ai

import java.util.concurrent.CancellationException

internal class StreamErrorHandler(
    private val viewModel: AiChatViewModel,
    private val conversationId: String,
    private val placeholderId: String,
    private val query: String,
) {
    suspend fun handle(e: Throwable) {
        // Cancellation is rethrown so coroutine cancellation keeps propagating instead of being
        // recorded as a chat failure.
        if (e is CancellationException) throw e
        val errorText = e.message ?: "Chat request failed"
        viewModel.recordFailure(
            conversationId = conversationId,
            placeholderId = placeholderId,
            originalText = query,
            errorText = errorText,
        )
    }
}
