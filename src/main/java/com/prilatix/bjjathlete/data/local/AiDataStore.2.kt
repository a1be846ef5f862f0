package com.prilatix.bjjathlete.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.data.model.ai.AiFailedRequest
import com.prilatix.bjjathlete.data.model.ai.AiTableAttachment
import com.prilatix.bjjathlete.data.model.ai.AiTableColumn
import com.prilatix.bjjathlete.data.model.ai.AiTableColumnFormat
import java.time.Instant
import kotlinx.serialization.json.JsonObject

/**
 * The delegate keeps a single DataStore per Context for this file name. Opening a second DataStore
 * on the same file would break its single-instance rule.
 */
internal val Context.aiDataStorePreferences: DataStore<Preferences> by preferencesDataStore(name = "prilatix_athlete_ai")

// ---- Domain <-> persisted conversions. ----

private fun AiConversation.toStored(): StoredConversation = StoredConversation(
    id = id,
    backendConversationId = backendConversationId,
    title = title ?: "New Chat",
    createdAt = createdAt?.toString(),
    updatedAt = updatedAt?.toString(),
    messages = messages.map { it.toStored() },
)

/**
 * lastMessage and messageCount are derived from the stored messages rather than persisted. An
 * empty list gives a null lastMessage and a count of 0. The stored updatedAt becomes lastActivity.
 */
private fun StoredConversation.toDomain(): AiConversation = AiConversation(
    id = id,
    backendConversationId = backendConversationId,
    title = title,
    lastMessage = messages.lastOrNull()?.content,
    messageCount = messages.size,
    createdAt = createdAt.toInstantOrNull(),
    lastActivity = updatedAt.toInstantOrNull(),
    messages = messages.map { it.toDomain() },
)

private fun AiChatMessage.toStored(): StoredChatMessage = StoredChatMessage(
    id = id,
    content = content,
    isFromUser = isFromUser,
    timestamp = timestamp?.toString(),
    hasToolCalls = hasToolCalls,
    attachments = attachments.map { it.toStored() },
    imagePath = imagePath,
    failedRequestId = failedRequestId,
    isStreaming = isStreaming,
)

private fun StoredChatMessage.toDomain(): AiChatMessage = AiChatMessage(
    id = id,
    content = content,
    isFromUser = isFromUser,
    timestamp = timestamp.toInstantOrNull(),
    hasToolCalls = hasToolCalls,
    attachments = attachments.map { it.toDomain() },
    imagePath = imagePath,
    failedRequestId = failedRequestId,
    isStreaming = isStreaming,
)

private fun AiTableAttachment.toStored(): StoredTableAttachment = StoredTableAttachment(
    title = title,
    columns = columns.map { StoredTableColumn(key = it.key, label = it.label, format = it.format.wireName()) },
    rows = rows.map { JsonObject(it) },
    footer = footer?.let { JsonObject(it) },
    truncated = truncated,
    totalCount = totalCount,
)

private fun StoredTableAttachment.toDomain(): AiTableAttachment = AiTableAttachment(
    title = title,
    columns = columns.map { AiTableColumn(key = it.key, label = it.label, format = it.format.toColumnFormat()) },
    rows = rows.map { it.toMap() },
    footer = footer?.toMap(),
    truncated = truncated,
    totalCount = totalCount,
)

private fun AiFailedRequest.toStored(): StoredFailedRequest = StoredFailedRequest(
    id = id,
    conversationId = conversationId,
    originalText = originalText,
    errorMessage = errorMessage,
    timestamp = timestamp.toString(),
    attachedKind = attachedKind,
)

/**
 * A missing or unparseable timestamp is replaced with the current time at read, so the value can
 * differ between loads.
 */
private fun StoredFailedRequest.toDomain(): AiFailedRequest = AiFailedRequest(
    id = id,
    conversationId = conversationId,
    originalText = originalText,
    errorMessage = errorMessage,
    timestamp = timestamp.toInstantOrNull() ?: Instant.now(),
    attachedKind = attachedKind,
)

private fun AiTableColumnFormat.wireName(): String = when (this) {
    AiTableColumnFormat.Text -> "text"
    AiTableColumnFormat.Int -> "int"
    AiTableColumnFormat.Date -> "date"
    AiTableColumnFormat.DateTime -> "datetime"
    AiTableColumnFormat.Currency -> "currency"
    // Unknown has no name of its own, so it is written as "text" and reads back as Text rather
    // than Unknown.
    AiTableColumnFormat.Unknown -> "text"
}

/**
 * Matching ignores case. A missing or empty name falls back to Text, and any unrecognised name
 * becomes Unknown.
 */
private fun String?.toColumnFormat(): AiTableColumnFormat = when (this?.lowercase()) {
    "text", "", null -> AiTableColumnFormat.Text
    "int" -> AiTableColumnFormat.Int
    "date" -> AiTableColumnFormat.Date
    "datetime" -> AiTableColumnFormat.DateTime
    "currency" -> AiTableColumnFormat.Currency
    else -> AiTableColumnFormat.Unknown
}
