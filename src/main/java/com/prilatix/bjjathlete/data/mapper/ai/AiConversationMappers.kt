/*
 * Maps AI conversation summaries, full conversations and message lists from the backend into
 * domain objects. Both conversation mappers copy the backend id into both id and
 * backendConversationId, and they parse timestamps with toInstantOrNull. The full variant also
 * maps each message. Each message's attachments go through the table attachment mapper in the chat
 * mappers.
 */
package com.prilatix.bjjathlete.data.mapper.ai

import com.prilatix.bjjathlete.data.dto.ai.AiConversationFullDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationMessageDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationMessagesResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationSummaryDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation

/**
 * Backend DTO → domain mappers for the AI conversations module.
 *
 * Nested table attachments are mapped via [toDomain] from the chat mapper.
 */

fun AiConversationSummaryDto.toDomain(): AiConversation = AiConversation(
    id = id,
    backendConversationId = id,
    title = title,
    lastMessage = lastMessage,
    messageCount = messageCount,
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
)

/**
 * This matches the summary mapper plus the messages, which keep backend order. Keep the shared
 * fields in step with the summary mapper.
 */
fun AiConversationFullDto.toDomain(): AiConversation = AiConversation(
    id = id,
    backendConversationId = id,
    title = title,
    lastMessage = lastMessage,
    messageCount = messageCount,
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
    messages = messages.map { it.toDomain() },
)

/**
 * The timestamp becomes null when it is missing or malformed. Only the hasToolCalls flag is
 * copied, not the tool calls themselves.
 */
fun AiConversationMessageDto.toDomain(): AiChatMessage = AiChatMessage(
    id = id,
    content = content,
    isFromUser = isFromUser,
    timestamp = timestamp.toInstantOrNull(),
    hasToolCalls = hasToolCalls,
    attachments = attachments.map { it.toDomain() },
)

/**
 * Only the messages list is read from the response. Each message goes through the message mapper
 * above, and order is preserved.
 */
fun AiConversationMessagesResponseDto.toDomainMessages(): List<AiChatMessage> =
    messages.map { it.toDomain() }
