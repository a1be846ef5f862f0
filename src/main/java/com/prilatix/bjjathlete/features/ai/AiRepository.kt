package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.ai.AiChatRequestDto
import com.prilatix.bjjathlete.data.mapper.ai.toDomain
import com.prilatix.bjjathlete.data.mapper.ai.toDomainMessages
import com.prilatix.bjjathlete.data.mapper.ai.toDto
import com.prilatix.bjjathlete.data.model.ai.AiActionPage
import com.prilatix.bjjathlete.data.model.ai.AiChatMessage
import com.prilatix.bjjathlete.data.model.ai.AiChatResponse
import com.prilatix.bjjathlete.data.model.ai.AiConversation
import com.prilatix.bjjathlete.data.model.ai.AiImageChatResponse
import com.prilatix.bjjathlete.data.model.ai.AiSettings
import com.prilatix.bjjathlete.data.model.ai.AiStreamEvent
import com.prilatix.bjjathlete.data.model.ai.AiUndoResult
import com.prilatix.bjjathlete.data.model.ai.AiVoiceChatResponse
import com.prilatix.bjjathlete.networking.AiApiClient
import com.prilatix.bjjathlete.networking.AiStreamingClient
import com.prilatix.bjjathlete.networking.chat
import com.prilatix.bjjathlete.networking.chatImage
import com.prilatix.bjjathlete.networking.chatVoice
import com.prilatix.bjjathlete.networking.getAiSettings
import com.prilatix.bjjathlete.networking.getConversationMessages
import com.prilatix.bjjathlete.networking.listActions
import com.prilatix.bjjathlete.networking.listConversationsFull
import com.prilatix.bjjathlete.networking.undoAction
import com.prilatix.bjjathlete.networking.updateAiSettings

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Data access for the AI chat features. Exposes domain-typed results
 * to callers and hides the API transport behind small methods.
 */
class AiRepository(
    private val api: AiApiClient,
    private val streaming: AiStreamingClient
) {
    /**
     * Sends a text chat and replays the reply as stream events: a token
     * for non-blank text, one event per attachment, then a final event.
     * Blank settings are left out of the payload. A failed call throws
     * [RepositoryException].
     */
    fun sendStream(
        text: String,
        conversationId: String?,
        settings: AiSettings? = null
    ): Flow<AiStreamEvent> = flow {
        // takeIf turns blank settings into null, so null and blank settings send the same request.
        val body = settings?.takeIf { !it.isBlankSettings() }?.toDto()
        // The whole reply arrives in one call before any event is emitted, so the Token carries
        // the full text at once. A Failure is thrown rather than emitted, which ends the flow for
        // the collector.
        when (val result = api.chat(AiChatRequestDto(text, conversationId, body))) {
            is AppResult.Success -> result.data.toDomain()
            is AppResult.Failure -> throw RepositoryException(result.error)
        }
            .let { final ->
                if (final.response.isNotBlank()) emit(AiStreamEvent.Token(final.response))
                // Order is fixed: the token, then attachments in response order, then Final last,
                // so a collector can treat Final as the end of the reply.
                final.attachments.forEach { emit(AiStreamEvent.Attachment(it)) }
                // Final is emitted on every success, even when the text is blank and there are no
                // attachments.
                emit(
                    AiStreamEvent.Final(
                        actionId = final.actionId,
                        conversationId = final.conversationId,
                        toolCalls = final.toolCalls
                    )
                )
            }
    }

    /**
     * Forwards every upstream event to this collector and reports whether
     * a `Final` event was seen. Any failure while collecting yields `false`.
     */
    private suspend fun FlowCollector<AiStreamEvent>.runTransport(
        upstream: Flow<AiStreamEvent>
    ): Boolean {
        // Events before a failure have already reached this collector, so a false result can
        // follow a partial reply.
        var finalSeen = false
        try {
            upstream.collect { event ->
                if (event is AiStreamEvent.Final) finalSeen = true
                emit(event)
            }
        } catch (t: Throwable) {
            return false
        }
        return finalSeen
    }

    /**
     * Sends a blocking chat call and maps the response to a domain
     * object.
     */
    suspend fun sendBlocking(
        text: String,
        conversationId: String?,
        settings: AiSettings? = null
    ): AppResult<AiChatResponse> {
        // Same blank-settings rule as sendStream, but a Failure is returned as a value instead of
        // thrown.
        val body = settings?.takeIf { !it.isBlankSettings() }?.toDto()
        return when (val result = api.chat(AiChatRequestDto(text, conversationId, body))) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }
    }

    /** Sends a voice note to the chat. */
    suspend fun sendVoice(
        audio: File,
        conversationId: String?,
        settings: AiSettings? = null
    ): AppResult<AiVoiceChatResponse> {
        // Blank settings go out as null here too. A Failure passes through unchanged.
        val body = settings?.takeIf { !it.isBlankSettings() }?.toDto()
        return when (val result = api.chatVoice(audio, conversationId, body)) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }
    }

    /** Sends an image with a message to the chat. */
    suspend fun sendImage(
        image: File,
        message: String?,
        conversationId: String?,
        settings: AiSettings? = null
    ): AppResult<AiImageChatResponse> {
        // Blank settings go out as null here too. A Failure passes through unchanged.
        val body = settings?.takeIf { !it.isBlankSettings() }?.toDto()
        return when (val result = api.chatImage(image, message, conversationId, body)) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }
    }

    /**
     * Lists conversations, each carrying its inline messages, mapped
     * into `List<AiConversation>`.
     */
    suspend fun listConversations(
        limit: Int = 20,
        messagesPerConversation: Int = 20
    ): AppResult<List<AiConversation>> {
        return when (val result = api.listConversationsFull(limit, messagesPerConversation)) {
            is AppResult.Success -> AppResult.Success(result.data.conversations.map { it.toDomain() })
            is AppResult.Failure -> result
        }
    }

    /**
     * Loads a page of a conversation's messages, optionally only those
     * before the given message, as mapped domain objects.
     */
    suspend fun loadConversationMessages(
        backendConversationId: String,
        limit: Int = 50,
        before: String? = null
    ): AppResult<List<AiChatMessage>> {
        // A null before loads the page without a cursor. Otherwise only messages before that
        // message are loaded.
        return when (val result = api.getConversationMessages(
            backendConversationId,
            limit,
            before
        )) {
            is AppResult.Success -> AppResult.Success(result.data.toDomainMessages())
            is AppResult.Failure -> result
        }
    }

    /** Action history. */
    suspend fun listActions(
        page: Int = 1,
        limit: Int = 20
    ): AppResult<AiActionPage> =
        when (val result = api.listActions(page, limit)) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }

    /** Undo a logged action. */
    suspend fun undoAction(
        actionId: String
    ): AppResult<AiUndoResult> =
        when (val result = api.undoAction(actionId)) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * A Failure passes through unchanged. Only a successful response is mapped to domain settings.
     */
    suspend fun getSettings(): AppResult<AiSettings> =
        when (val result = api.getAiSettings()) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }

    /**
     * Unlike the chat calls, settings are sent even when blank. The result holds the settings
     * mapped from the response, not the ones passed in.
     */
    suspend fun saveSettings(
        settings: AiSettings
    ): AppResult<AiSettings> =
        when (val result = api.updateAiSettings(settings.toDto())) {
            is AppResult.Success -> AppResult.Success(result.data.toDomain())
            is AppResult.Failure -> result
        }
}

/**
 * True only when all four fields are blank; whitespace-only text counts as blank.
 */
internal fun AiSettings.isBlankSettings(): Boolean {
    return context.isBlank() &&
        addressPreference.isBlank() &&
        prominentInfo.isBlank() &&
        gymReportingNeeds.isBlank()
}
