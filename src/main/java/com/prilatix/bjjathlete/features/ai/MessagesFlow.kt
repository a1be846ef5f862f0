/*
 * Turns a flow of the current conversation, which may be absent, into a flow of its message list.
 * Each downstream collector is wrapped so every upstream value becomes one list.
 */
package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesFlow(
    private val source: Flow<AiConversation?>,
) : Flow<List<AiChatMessage>> {
    override suspend fun collect(collector: FlowCollector<List<AiChatMessage>>) {
        source.collect(MessagesFlowCollector(collector))
    }
}
