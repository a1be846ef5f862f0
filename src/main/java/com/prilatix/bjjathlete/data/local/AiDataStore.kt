/*
 * Stores AI chat conversations, the id of the conversation last left open, and a queue of failed
 * chat requests in one Preferences DataStore, with each list kept as a single JSON envelope
 * string. The read flows decode that string on every emission and map stored records to domain
 * models. List writes go through editConversations or editFailedRequests, which decode, apply a
 * pure transform and re-encode inside one store.edit. The private converters at the bottom
 * translate Instants, column formats and row maps to and from strings and JsonObjects. Each list
 * is kept newest first and capped at 50 conversations, 200 messages per conversation and 100
 * failed requests.
 */
package com.prilatix.bjjathlete.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.data.model.ai.AiFailedRequest
import com.prilatix.bjjathlete.data.model.ai.AiTableAttachment
import com.prilatix.bjjathlete.data.model.ai.AiTableColumn
import com.prilatix.bjjathlete.data.model.ai.AiTableColumnFormat
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject

/**
 * Local persistence for AI chat conversations, backed by Preferences DataStore.
 *
 * Each list is serialized to a single JSON blob under one preferences key.
 *
 * Two surfaces share this store:
 *   1. The locally stored chat conversations.
 *   2. The queue of failed AI chat requests.
 *
 * Conversations carry an explicit [AiConversation.backendConversationId] once the backend assigns one.
 */
class AiDataStore(context: Context) {

    /**
     * The DataStore is taken from the application context, so this store never holds a
     * shorter-lived context.
     */
    private val store = context.applicationContext.aiDataStorePreferences

    /** All locally stored conversations. */
    val conversations: Flow<List<AiConversation>> = store.data.map { prefs ->
        prefs[KEY_CONVERSATIONS]
            ?.let { raw ->
                runCatching {
                    // A missing key or a string that fails to decode both become an empty list, so
                    // a corrupt blob shows up as no conversations rather than an error.
                    moduleJson.decodeFromString(StoredConversationListEnvelope.serializer(), raw)
                }.getOrNull()
            }
            ?.items
            ?.map { it.toDomain() }
            ?: emptyList()
    }

    /** The conversation id the chat surface last had open. */
    val activeConversationId: Flow<String?> = store.data.map { prefs -> prefs[KEY_ACTIVE_ID] }

    /** The queue of failed AI chat requests, newest first. */
    val failedRequests: Flow<List<AiFailedRequest>> = store.data.map { prefs ->
        prefs[KEY_FAILED_REQUESTS]
            ?.let { raw ->
                runCatching {
                    // Decodes the same way as conversations. The newest-first order comes from
                    // recordFailedRequest prepending, not from any sorting here.
                    moduleJson.decodeFromString(StoredFailedRequestEnvelope.serializer(), raw)
                }.getOrNull()
            }
            ?.items
            ?.map { it.toDomain() }
            ?: emptyList()
    }

    /**
     * Passing null removes the key, so activeConversationId then emits null rather than an empty
     * string.
     */
    suspend fun setActiveConversationId(id: String?) {
        store.edit { prefs ->
            if (id == null) prefs.remove(KEY_ACTIVE_ID) else prefs[KEY_ACTIVE_ID] = id
        }
    }

    /** Insert or fully replace a conversation by its local id. */
    suspend fun upsertConversation(conversation: AiConversation) {
        // Dropping the old copy and prepending moves the conversation to the front, and the cap
        // trims from the tail. With 50 stored and a new id, the list briefly holds 51 and the
        // oldest is dropped.
        editConversations { current ->
            val withoutExisting = current.filterNot { it.id == conversation.id }
            (listOf(conversation.toStored()) + withoutExisting).take(MAX_CONVERSATIONS)
        }
    }

    /** Bulk-insert conversations; incoming entries replace stored ones with the same id. */
    suspend fun upsertConversations(conversations: List<AiConversation>) {
        // An empty batch returns early, so no edit is run.
        if (conversations.isEmpty()) return
        editConversations { current ->
            val incoming = conversations.map { it.toStored() }
            // distinctBy keeps the first entry for each id, and incoming entries come first. A
            // stored entry with the same id therefore loses, and so does a later duplicate within
            // the batch.
            val merged = (incoming + current).distinctBy { it.id }
            merged.take(MAX_CONVERSATIONS)
        }
    }

    /** Delete a conversation and its messages. */
    suspend fun deleteConversation(id: String) {
        // The active id is cleared in a second, separate edit, and only when it points at the
        // deleted conversation.
        editConversations { current -> current.filterNot { it.id == id } }
        store.edit { prefs ->
            if (prefs[KEY_ACTIVE_ID] == id) prefs.remove(KEY_ACTIVE_ID)
        }
    }

    /** Append a message to a conversation. Creates the conversation if it doesn't exist. */
    suspend fun appendMessage(conversationId: String, message: AiChatMessage) {
        // Appending to a conversation also moves it to the front of the list, as
        // upsertConversation does.
        editConversations { current ->
            val now = Instant.now().toString()
            val existing = current.firstOrNull { it.id == conversationId }
            val updated = if (existing != null) {
                // takeLast keeps the newest 200 messages. A conversation at 200 that receives one
                // more loses its oldest message.
                existing.copy(
                    updatedAt = now,
                    messages = (existing.messages + message.toStored())
                        .takeLast(MAX_MESSAGES_PER_CONVERSATION),
                )
            } else {
                // The title is the first 40 characters of the message, or "New Chat" when that
                // text is blank.
                StoredConversation(
                    id = conversationId,
                    title = message.content.take(40).ifBlank { "New Chat" },
                    createdAt = now,
                    updatedAt = now,
                    messages = listOf(message.toStored()),
                )
            }
            // The conversation is removed and re-added at index 0 whether it was updated or newly
            // created.
            val withoutExisting = current.filterNot { it.id == conversationId }
            (listOf(updated) + withoutExisting).take(MAX_CONVERSATIONS)
        }
    }

    /** Update the content of a specific message inside a conversation. */
    suspend fun updateMessage(
        conversationId: String,
        messageId: String,
        content: String,
        isStreaming: Boolean = false,
    ) {
        // Only the matching conversation changes, and its list position stays the same. An unknown
        // conversation or message id leaves the data unchanged, but the blob is still rewritten.
        editConversations { current ->
            current.map { conversation ->
                if (conversation.id != conversationId) return@map conversation
                conversation.copy(
                    updatedAt = Instant.now().toString(),
                    messages = conversation.messages.map { message ->
                        if (message.id == messageId) {
                            // isStreaming defaults to false, so a call that omits it marks the
                            // message as finished.
                            message.copy(content = content, isStreaming = isStreaming)
                        } else {
                            message
                        }
                    },
                )
            }
        }
    }

    /** Attach a table to a message. */
    suspend fun appendAttachment(
        conversationId: String,
        messageId: String,
        attachment: AiTableAttachment,
    ) {
        editConversations { current ->
            current.map { conversation ->
                if (conversation.id != conversationId) return@map conversation
                conversation.copy(
                    updatedAt = Instant.now().toString(),
                    messages = conversation.messages.map { message ->
                        if (message.id == messageId) {
                            // The new attachment goes after the existing ones, and its updatedAt
                            // is refreshed just as in updateMessage.
                            message.copy(attachments = message.attachments + attachment.toStored())
                        } else {
                            message
                        }
                    },
                )
            }
        }
    }

    /** Tag a message with the id of its failed request. */
    suspend fun tagMessageAsFailed(conversationId: String, messageId: String, failedRequestId: String) {
        editConversations { current ->
            current.map { conversation ->
                if (conversation.id != conversationId) return@map conversation
                // Unlike updateMessage and appendAttachment, this edit leaves updatedAt unchanged.
                conversation.copy(
                    messages = conversation.messages.map { message ->
                        if (message.id == messageId) {
                            message.copy(failedRequestId = failedRequestId)
                        } else {
                            message
                        }
                    },
                )
            }
        }
    }

    /** Bind a backend conversation id once the backend assigns one. */
    suspend fun bindBackendConversationId(localId: String, backendId: String) {
        editConversations { current ->
            current.map { conversation ->
                if (conversation.id != localId) {
                    conversation
                } else {
                    // Only the backend id is set. The local id, updatedAt and list position stay
                    // as they were.
                    conversation.copy(backendConversationId = backendId)
                }
            }
        }
    }

    /** Record a failed AI chat request at the front of the queue, replacing any with the same id. */
    suspend fun recordFailedRequest(request: AiFailedRequest) {
        // Dropping any same-id entry before prepending keeps ids unique and the queue newest
        // first, and the cap drops the oldest past 100.
        editFailedRequests { current ->
            val replaceExisting = current.filterNot { it.id == request.id }
            (listOf(request.toStored()) + replaceExisting).take(MAX_FAILED_REQUESTS)
        }
    }

    suspend fun clearFailedRequest(id: String) {
        // An id that is not queued leaves the list as it was.
        editFailedRequests { current -> current.filterNot { it.id == id } }
    }

    /**
     * The new conversation gets a random UUID as its local id, and its backend id stays null until
     * bindBackendConversationId runs.
     */
    suspend fun createConversation(): AiConversation {
        val now = Instant.now()
        val conversation = AiConversation(
            id = UUID.randomUUID().toString(),
            backendConversationId = null,
            title = "New Chat",
            createdAt = now,
            updatedAt = now,
            messages = emptyList(),
        )
        // The conversation is written before it is marked active, in two separate edits.
        upsertConversation(conversation)
        setActiveConversationId(conversation.id)
        return conversation
    }

    /**
     * DataStore runs edit blocks one at a time, so decoding, transforming and re-encoding inside
     * one block keeps concurrent list writes from overwriting each other. A blob that fails to
     * decode is handed to the transform as an empty list.
     */
    private suspend fun editConversations(transform: (List<StoredConversation>) -> List<StoredConversation>) {
        store.edit { prefs ->
            val current = prefs[KEY_CONVERSATIONS]?.let { raw ->
                runCatching {
                    moduleJson.decodeFromString(StoredConversationListEnvelope.serializer(), raw)
                }.getOrNull()
            }?.items ?: emptyList()
            val transformed = transform(current)
            // The envelope is re-encoded and stored even when the transform returned the list
            // unchanged.
            prefs[KEY_CONVERSATIONS] = moduleJson.encodeToString(
                StoredConversationListEnvelope.serializer(),
                StoredConversationListEnvelope(transformed),
            )
        }
    }

    /**
     * This mirrors editConversations for the failed-request queue, including treating an
     * undecodable blob as empty.
     */
    private suspend fun editFailedRequests(
        transform: (List<StoredFailedRequest>) -> List<StoredFailedRequest>,
    ) {
        store.edit { prefs ->
            val current = prefs[KEY_FAILED_REQUESTS]?.let { raw ->
                runCatching {
                    moduleJson.decodeFromString(StoredFailedRequestEnvelope.serializer(), raw)
                }.getOrNull()
            }?.items ?: emptyList()
            val transformed = transform(current)
            prefs[KEY_FAILED_REQUESTS] = moduleJson.encodeToString(
                StoredFailedRequestEnvelope.serializer(),
                StoredFailedRequestEnvelope(transformed),
            )
        }
    }

    /**
     * These key strings name the stored data, so renaming one leaves the earlier values
     * unreachable under the new key.
     */
    companion object {
        private val KEY_CONVERSATIONS = stringPreferencesKey("ai_conversations")
        private val KEY_ACTIVE_ID = stringPreferencesKey("ai_active_conversation_id")
        private val KEY_FAILED_REQUESTS = stringPreferencesKey("ai_failed_requests")

        private const val MAX_CONVERSATIONS = 50
        private const val MAX_MESSAGES_PER_CONVERSATION = 200
        private const val MAX_FAILED_REQUESTS = 100

        @Volatile
        private var instance: AiDataStore? = null

        /**
         * Only the first caller's context is used. Later calls return the cached instance and
         * ignore their argument.
         */
        fun get(context: Context): AiDataStore = instance ?: synchronized(this) {
            instance ?: AiDataStore(context.applicationContext).also { instance = it }
        }
    }
}

/**
 * The preferencesDataStore delegate creates the store for this file name once per process, so
 * every Context shares the same instance.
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
 * empty list gives a null lastMessage and a count of 0.
 */
private fun StoredConversation.toDomain(): AiConversation = AiConversation(
    id = id,
    backendConversationId = backendConversationId,
    title = title,
    lastMessage = messages.lastOrNull()?.content,
    messageCount = messages.size,
    createdAt = createdAt.toInstantOrNull(),
    updatedAt = updatedAt.toInstantOrNull(),
    messages = messages.map { it.toDomain() },
)

/**
 * A null timestamp stays null, and a non-null one is written as Instant.toString text.
 */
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

/**
 * Timestamps come back through toInstantOrNull, the counterpart of the toString used when writing.
 */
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

/**
 * Each column format is written as its wire name, and each row and the optional footer map is
 * wrapped as a JsonObject.
 */
private fun AiTableAttachment.toStored(): StoredTableAttachment = StoredTableAttachment(
    title = title,
    columns = columns.map { StoredTableColumn(key = it.key, label = it.label, format = it.format.wireName()) },
    rows = rows.map { JsonObject(it) },
    footer = footer?.let { JsonObject(it) },
    truncated = truncated,
    totalCount = totalCount,
)

/**
 * Formats do not all round-trip. Unknown is written as "text" and so reads back as Text.
 */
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
 * The domain timestamp cannot be null, so a null from toInstantOrNull is replaced by the current
 * time. That replacement is computed afresh on each read.
 */
private fun StoredFailedRequest.toDomain(): AiFailedRequest = AiFailedRequest(
    id = id,
    conversationId = conversationId,
    originalText = originalText,
    errorMessage = errorMessage,
    timestamp = timestamp.toInstantOrNull() ?: Instant.now(),
    attachedKind = attachedKind,
)

/**
 * Unknown has no wire name of its own and is written as "text".
 */
private fun AiTableColumnFormat.wireName(): String = when (this) {
    AiTableColumnFormat.Text -> "text"
    AiTableColumnFormat.Int -> "int"
    AiTableColumnFormat.Date -> "date"
    AiTableColumnFormat.DateTime -> "datetime"
    AiTableColumnFormat.Currency -> "currency"
    AiTableColumnFormat.Unknown -> "text"
}

/**
 * Matching ignores case, so "DateTime" becomes DateTime. Null or an empty string becomes Text, and
 * any other unrecognized value becomes Unknown.
 */
private fun String?.toColumnFormat(): AiTableColumnFormat = when (this?.lowercase()) {
    "text", "", null -> AiTableColumnFormat.Text
    "int" -> AiTableColumnFormat.Int
    "date" -> AiTableColumnFormat.Date
    "datetime" -> AiTableColumnFormat.DateTime
    "currency" -> AiTableColumnFormat.Currency
    else -> AiTableColumnFormat.Unknown
}
