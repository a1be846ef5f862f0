/*
 * Maps the AI service's endpoints onto suspend extension functions of AiApiClient, each returning
 * a decoded DTO wrapped in AppResult. JSON endpoints pass a relative path, an optional body and a
 * string query map to the client's get and post helpers. The voice and image endpoints instead run
 * a raw Ktor post inside execute, resolving the path against the client. Their multipart body
 * comes from buildFormFields, which gathers the optional text fields, and buildMultipart, which
 * adds the file bytes.
 */
package com.prilatix.bjjathlete.networking

import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.dto.ai.AiActionListResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiChatRequestDto
import com.prilatix.bjjathlete.data.dto.ai.AiChatResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationFullListResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiConversationMessagesResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiImageChatResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiSettingsPayloadDto
import com.prilatix.bjjathlete.data.dto.ai.AiUndoResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiVoiceChatResponseDto
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import java.io.File

suspend fun AiApiClient.chat(body: AiChatRequestDto): AppResult<AiChatResponseDto> =
    post("/chat", body, emptyMap())

/**
 * Both counts go into the query as strings, so the defaults send limit=20 and
 * messages_per_conversation=20.
 */
suspend fun AiApiClient.listConversationsFull(
    limit: Int = 20,
    messagesPerConversation: Int = 20,
): AppResult<AiConversationFullListResponseDto> =
    get(
        "/conversations/full",
        mapOf(
            "limit" to limit.toString(),
            "messages_per_conversation" to messagesPerConversation.toString(),
        ),
    )

suspend fun AiApiClient.getConversationMessages(
    conversationId: String,
    limit: Int = 50,
    before: String? = null,
): AppResult<AiConversationMessagesResponseDto> {
    // The before cursor is added only when given, so a call with the defaults sends just limit=50
    // and no empty before value.
    val query = buildMap {
        put("limit", limit.toString())
        before?.let { put("before", it) }
    }
    return get("/conversations/$conversationId/messages", query)
}

/**
 * The defaults ask for page 1 with 20 actions, both sent as strings.
 */
suspend fun AiApiClient.listActions(
    page: Int = 1,
    limit: Int = 20,
): AppResult<AiActionListResponseDto> =
    get(
        "/actions",
        mapOf(
            "page" to page.toString(),
            "limit" to limit.toString(),
        ),
    )

/**
 * The undo endpoint takes no payload, so EmptyJsonBody fills post's body argument.
 */
suspend fun AiApiClient.undoAction(actionId: String): AppResult<AiUndoResponseDto> =
    post("/actions/$actionId/undo", EmptyJsonBody, emptyMap())

suspend fun AiApiClient.getAiSettings(): AppResult<AiSettingsPayloadDto> =
    get("/ai-settings", emptyMap())

suspend fun AiApiClient.updateAiSettings(
    settings: AiSettingsPayloadDto,
): AppResult<AiSettingsPayloadDto> =
    post("/ai-settings", body = settings, query = emptyMap())

/**
 * The file part is always named recording.m4a and typed audio/m4a, whatever the file holds;
 * conversationId and settings become form fields only when non-null.
 */
suspend fun AiApiClient.chatVoice(
    audio: File,
    conversationId: String? = null,
    settings: AiSettingsPayloadDto? = null,
): AppResult<AiVoiceChatResponseDto> =
    execute {
        client.post(resolve("/chat/voice")) {
            setBody(
                buildMultipart(
                    file = audio,
                    fileFieldName = "audio",
                    fileName = "recording.m4a",
                    mimeType = "audio/m4a",
                    extraFields = buildFormFields(conversationId, settings),
                ),
            )
        }
    }

/**
 * A null message adds no message field, so an image can be sent alone; the file part is always
 * labelled image.jpg with image/jpeg.
 */
suspend fun AiApiClient.chatImage(
    image: File,
    message: String? = null,
    conversationId: String? = null,
    settings: AiSettingsPayloadDto? = null,
): AppResult<AiImageChatResponseDto> =
    execute {
        client.post(resolve("/chat/image")) {
            setBody(
                buildMultipart(
                    file = image,
                    fileFieldName = "image",
                    fileName = "image.jpg",
                    mimeType = "image/jpeg",
                    extraFields = buildFormFields(
                        conversationId,
                        settings,
                        buildMap { message?.let { put("message", it) } },
                    ),
                ),
            )
        }
    }

/**
 * Form fields for multipart chat requests; `settings` is sent as a JSON string
 * and left out when it is null or cannot be encoded.
 */
private fun buildFormFields(
    conversationId: String?,
    settings: AiSettingsPayloadDto?,
    additional: Map<String, String> = emptyMap(),
): Map<String, String> = buildMap {
    // Because additional is written first, conversation_id or settings would replace an entry with
    // the same key in it.
    putAll(additional)
    conversationId?.let { put("conversation_id", it) }
    if (settings != null) {
        runCatching { moduleJson.encodeToString(AiSettingsPayloadDto.serializer(), settings) }
            .getOrNull()
            ?.let { put("settings", it) }
    }
}

/**
 * Text fields go into the body before the file part, and the whole file is read into memory, so a
 * read failure is thrown from inside the caller's execute block.
 */
private fun buildMultipart(
    file: File,
    fileFieldName: String,
    fileName: String,
    mimeType: String,
    extraFields: Map<String, String>,
): MultiPartFormDataContent =
    MultiPartFormDataContent(
        formData {
            extraFields.forEach { (name, value) -> append(name, value) }
            val bytes = file.readBytes()
            append(
                key = fileFieldName,
                value = bytes,
                headers = HeadersBuilder().apply {
                    append(HttpHeaders.ContentType, mimeType)
                    // The fixed fileName is sent here instead of the file's name on disk.
                    append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                }.build(),
            )
        },
    )
