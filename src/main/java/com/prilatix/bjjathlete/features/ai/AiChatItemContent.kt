/*
 * Renders the message at index as a chat bubble whose failure click retries that request through
 * the view model.
 */
package com.prilatix.bjjathlete.features.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiFailedRequest

@Composable
fun LazyItemScope.AiChatItemContent(
    items: List<AiChatMessage>,
    index: Int,
    failedRequestsState: State<List<AiFailedRequest>>,
    viewModel: AiChatViewModel,
) {
    val message = items[index]
    // Keyed on the state and view model, so recompositions reuse one lambda; reading value at
    // click time sees the current failures.
    val onFailureClick = remember(failedRequestsState, viewModel) {
        { requestId: String ->
            // Only retry requests that are still listed as failed when clicked
            if (failedRequestsState.value.any { it.id == requestId }) {
                viewModel.retry(requestId)
            }
        }
    }
    AiChatBubble(message, onFailureClick)
}
