/*
 * Maps each conversation value to its messages and passes them on; a null conversation becomes an
 * empty list, so collectors never receive null.
 */
package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesFlowCollector(
    private val downstream: FlowCollector<List<AiChatMessage>>,
) : FlowCollector<AiConversation?> {
    override suspend fun emit(value: AiConversation?) {
        downstream.emit(value?.messages ?: emptyList())
    }
}
