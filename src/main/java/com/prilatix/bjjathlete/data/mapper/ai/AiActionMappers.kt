/*
 * Converts AI action list and undo responses from the backend into domain models. Each action
 * summary maps field for field, and its creation and undo timestamps are parsed with
 * toInstantOrNull, so a missing or malformed value becomes null. The page mapper reuses the
 * summary mapper for every item. The undo mapper parses only its undoneAt timestamp.
 */
package com.prilatix.bjjathlete.data.mapper.ai

import com.prilatix.bjjathlete.data.dto.ai.AiActionListResponseDto
import com.prilatix.bjjathlete.data.dto.ai.AiActionSummaryDto
import com.prilatix.bjjathlete.data.dto.ai.AiUndoResponseDto
import com.prilatix.bjjathlete.data.dto.toInstantOrNull
import com.prilatix.bjjathlete.data.model.ai.AiAction
import com.prilatix.bjjathlete.data.model.ai.AiActionPage
import com.prilatix.bjjathlete.data.model.ai.AiUndoResult

/**
 * Backend DTO → domain mappers for the AI action/undo module.
 *
 * Timestamp strings from the backend are parsed into [java.time.Instant] here.
 */

fun AiActionSummaryDto.toDomain(): AiAction = AiAction(
    id = id,
    conversationId = conversationId,
    redactedUserText = redactedUserText,
    assistantText = assistantText,
    toolCount = toolCount,
    createdAt = createdAt.toInstantOrNull(),
    undoneAt = undoneAt.toInstantOrNull(),
)

/**
 * Items keep the order of data. The paging values are copied as they arrive, so hasMore comes from
 * the backend and is not worked out from page, limit and total.
 */
fun AiActionListResponseDto.toDomain(): AiActionPage = AiActionPage(
    items = data.map { it.toDomain() },
    page = page,
    limit = limit,
    total = total,
    hasMore = hasMore,
)

fun AiUndoResponseDto.toDomain(): AiUndoResult = AiUndoResult(
    success = success,
    actionId = actionId,
    undoneAt = undoneAt.toInstantOrNull(),
    operationsReversed = operationsReversed,
    errors = errors,
)
