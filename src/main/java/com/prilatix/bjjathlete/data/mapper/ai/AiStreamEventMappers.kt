package com.prilatix.bjjathlete.data.mapper.ai

import com.prilatix.bjjathlete.data.dto.moduleJson
import com.prilatix.bjjathlete.data.dto.ai.AiStreamErrorDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamFinalDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamFrameDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamStatusDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamTokenDto
import com.prilatix.bjjathlete.data.dto.ai.AiStreamToolDto
import com.prilatix.bjjathlete.data.dto.ai.AiTableAttachmentDto
import com.prilatix.bjjathlete.data.model.ai.AiStreamEvent
import kotlinx.serialization.json.JsonElement

/** Map a wire [AiStreamFrameDto] to a domain [AiStreamEvent], or null for an unknown event type. */
fun AiStreamFrameDto.toDomainOrNull(): AiStreamEvent? = parseAiStreamEvent(event, data)

/** Decode the [data] payload according to its [event] type; null for an unknown event type. */
fun parseAiStreamEvent(event: String, data: JsonElement): AiStreamEvent? = when (event) {
    "status" -> AiStreamEvent.Status(
        moduleJson.decodeFromJsonElement(AiStreamStatusDto.serializer(), data).text,
    )
    "token" -> AiStreamEvent.Token(
        moduleJson.decodeFromJsonElement(AiStreamTokenDto.serializer(), data).delta,
    )
    "tool" -> {
        val tool = moduleJson.decodeFromJsonElement(AiStreamToolDto.serializer(), data)
        // Any phase other than exactly "start" becomes ToolDone and carries the tool's ok flag.
        if (tool.phase == "start") AiStreamEvent.ToolStart(tool.name) else AiStreamEvent.ToolDone(tool.name, tool.ok)
    }
    "attachment" -> AiStreamEvent.Attachment(
        moduleJson.decodeFromJsonElement(AiTableAttachmentDto.serializer(), data).toDomain(),
    )
    "final" -> {
        val result = moduleJson.decodeFromJsonElement(AiStreamFinalDto.serializer(), data)
        // Tool calls are mapped one by one in list order, so an empty list gives a Final event
        // with no tool calls.
        AiStreamEvent.Final(result.actionId, result.conversationId, result.toolCalls.map { it.toDomain() })
    }
    "error" -> AiStreamEvent.Error(
        moduleJson.decodeFromJsonElement(AiStreamErrorDto.serializer(), data).message,
    )
    else -> null
}
