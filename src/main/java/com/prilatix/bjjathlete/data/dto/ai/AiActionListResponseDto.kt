package com.prilatix.bjjathlete.data.dto.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** アクション履歴一覧のレスポンスDTO */
@Serializable
data class AiActionListResponseDto(
    val data: List<AiActionSummaryDto> = emptyList(),
    val page: Int = 1,
    val limit: Int = 20,
    val total: Int = 0,
    @SerialName("has_more") val hasMore: Boolean = false
)
