/*
 * Translates AI chat traffic between wire DTOs and domain models, in both directions. Incoming
 * chat, voice and image responses are mapped the same way: tool calls and table attachments go
 * through the per-element mappers here, and each column format is normalized by toColumnFormat.
 * Outgoing requests go the other way, and a request embeds its settings only when they are
 * present. Settings map symmetrically in both directions, field for field.
 */
package com.prilatix.bjjathlete.data.mapper.ai

import com.prilatix.bjjathlete.data.dto.ai.AiChatRequestDto
import com.prilatix.bjjathlete.data.dto.ai.AiChatResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiImageChatResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiSettingsPayloadDto
import com.prilatix.bjjathlete.data.dto.ai.AiTableAttachmentDto
import com.prilatix.bjjathlete.data.dto.ai.AiTableColumnDto
import com.prilatix.bjjathlete.data.dto.ai.AiToolCallDto
import com.prilatix.bjjathlete.data.dto.ai.AiVoiceChatResponseDto
import com.prilatix.bjjathlete.data.model.ai.AiChatRequest
import com.prilatix.bjjathlete.data.model.ai.AiChatResponse
import com.prilatix.bjjathlete.data.model.ai.AiImageChatResponse
import com.prilatix.bjjathlete.data.model.ai.AiSettings
import com.prilatix.bjjathlete.data.model.ai.AiTableAttachment
import com.prilatix.bjjathlete.data.model.ai.AiTableColumn
import com.prilatix.bjjathlete.data.model.ai.AiTableColumnFormat
import com.prilatix.bjjathlete.data.model.ai.AiToolCall
import com.prilatix.bjjathlete.data.model.ai.AiVoiceChatResponse

/**
 * Backend DTO → domain mappers for the AI chat surface: chat, voice and image
 * responses, tool calls, table attachments and settings.
 */

fun AiChatResponseDto.toDomain(): AiChatResponse = AiChatResponse(
    response = response,
    actionId = actionId,
    toolCalls = toolCalls.map { it.toDomain() },
    conversationId = conversationId,
    attachments = attachments.map { it.toDomain() },
    warnings = warnings,
)

/**
 * The arguments are passed through unchanged, with no parsing or validation at this point.
 */
fun AiToolCallDto.toDomain(): AiToolCall = AiToolCall(
    id = id,
    name = name,
    arguments = arguments,
)

/**
 * Columns, rows and footer are each converted element by element, and a null footer stays null.
 * The truncated flag and totalCount are copied from the backend, so nothing here counts the rows.
 */
fun AiTableAttachmentDto.toDomain(): AiTableAttachment = AiTableAttachment(
    title = title,
    columns = columns.map { it.toDomain() },
    rows = rows.map { it.toMap() },
    footer = footer?.toMap(),
    truncated = truncated,
    totalCount = totalCount,
)

/**
 * Only the format is translated. For example, " DateTime " becomes DateTime, "" becomes Text and
 * "percent" becomes Unknown, while key and label are copied as they are.
 */
fun AiTableColumnDto.toDomain(): AiTableColumn = AiTableColumn(
    key = key,
    label = label,
    format = format.toColumnFormat(),
)

/**
 * Wire string → AiTableColumnFormat. Normalized via trim().lowercase() so casing
 * variations don't fall through to Unknown. Empty / null falls back to Text;
 * unrecognized formats map to Unknown.
 */
private fun String?.toColumnFormat(): AiTableColumnFormat = when (this?.trim()?.lowercase()) {
    "text" -> AiTableColumnFormat.Text
    "int" -> AiTableColumnFormat.Int
    "date" -> AiTableColumnFormat.Date
    "datetime" -> AiTableColumnFormat.DateTime
    "currency" -> AiTableColumnFormat.Currency
    "", null -> AiTableColumnFormat.Text
    else -> AiTableColumnFormat.Unknown
}

/**
 * A null settings value stays null in the DTO. It is not turned into an empty payload.
 */
fun AiChatRequest.toDto(): AiChatRequestDto = AiChatRequestDto(
    message = message,
    conversationId = conversationId,
    settings = settings?.toDto(),
)

fun AiSettings.toDto(): AiSettingsPayloadDto = AiSettingsPayloadDto(
    context = context,
    addressPreference = addressPreference,
    prominentInfo = prominentInfo,
    gymReportingNeeds = gymReportingNeeds,
)

/**
 * This is the inverse of AiSettings.toDto, so mapping a value out and back returns the same four
 * strings.
 */
fun AiSettingsPayloadDto.toDomain(): AiSettings = AiSettings(
    context = context,
    addressPreference = addressPreference,
    prominentInfo = prominentInfo,
    gymReportingNeeds = gymReportingNeeds,
)

/**
 * This maps the same way as the chat response and adds the transcription. Unlike the chat mapper,
 * it carries no warnings.
 */
fun AiVoiceChatResponseDto.toDomain(): AiVoiceChatResponse = AiVoiceChatResponse(
    transcription = transcription,
    response = response,
    actionId = actionId,
    toolCalls = toolCalls.map { it.toDomain() },
    conversationId = conversationId,
    attachments = attachments.map { it.toDomain() },
)

/**
 * This matches the voice mapping except that it has no transcription field.
 */
fun AiImageChatResponseDto.toDomain(): AiImageChatResponse = AiImageChatResponse(
    response = response,
    actionId = actionId,
    toolCalls = toolCalls.map { it.toDomain() },
    conversationId = conversationId,
    attachments = attachments.map { it.toDomain() },
)

/** True when every settings field is blank. */
fun AiSettings.isEmpty(): Boolean =
    context.isBlank() &&
        addressPreference.isBlank() &&
        prominentInfo.isBlank() &&
        gymReportingNeeds.isBlank()
