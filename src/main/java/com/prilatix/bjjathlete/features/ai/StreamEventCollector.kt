/*
 * Applies each streamed AI event to the view model. Status and tool events set the temporary
 * status text, tokens and errors rewrite the placeholder reply in the store, and attachments are
 * added to that reply. The final event links the backend id and may show an undo toast. The
 * accumulator holds the reply text built up across events, so one collector must receive the
 * events in order.
 */
package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.data.model.ai.AiStreamEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class StreamEventCollector(
    private val viewModel: AiChatViewModel,
    private val accumulator: StringBuilder,
    private val conversationId: String,
    private val placeholderId: String,
    private val sawFinal: Ref.BooleanRef,
) : FlowCollector<AiStreamEvent> {
    override suspend fun emit(value: AiStreamEvent) {
        when (value) {
            is AiStreamEvent.Status -> viewModel._streamingStatus.value = value.text
            is AiStreamEvent.ToolStart ->
                viewModel._streamingStatus.value = "Running ${value.name}…"
            is AiStreamEvent.ToolDone -> viewModel._streamingStatus.value = null
            is AiStreamEvent.Token -> {
                // The store gets the whole accumulated text each time, not just the new delta.
                accumulator.append(value.delta)
                viewModel.dataStore.updateMessage(
                    conversationId = conversationId,
                    messageId = placeholderId,
                    content = accumulator.toString(),
                    isStreaming = true,
                )
            }
            is AiStreamEvent.Attachment -> viewModel.dataStore.appendAttachment(
                conversationId = conversationId,
                messageId = placeholderId,
                attachment = value.table,
            )
            is AiStreamEvent.Final -> {
                // Set on the shared Ref so any code holding the same Ref can tell that a Final
                // event arrived.
                sawFinal.element = true
                // Link the backend conversation id to the local conversation.
                value.conversationId?.let {
                    viewModel.dataStore.bindBackendConversationId(
                        localId = conversationId,
                        backendId = it,
                    )
                }
                viewModel.surfaceUndoToast(value.actionId, value.toolCalls)
            }
            is AiStreamEvent.Error -> {
                // The separator is empty when no text has accumulated, and a blank line otherwise;
                // for example "Hi" followed by the error "timeout" gives "Hi\n\n_timeout_".
                val suffix = accumulator.ifEmpty { "" }.let { existing ->
                    if (existing.isEmpty()) "" else "\n\n"
                }
                accumulator.append(suffix).append("_${value.message}_")
                // isStreaming is false here, so the placeholder stops streaming and ends with the
                // error text.
                viewModel.dataStore.updateMessage(
                    conversationId = conversationId,
                    messageId = placeholderId,
                    content = accumulator.toString(),
                    isStreaming = false,
                )
            }
        }
    }
}
