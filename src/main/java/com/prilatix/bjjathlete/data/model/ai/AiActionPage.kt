package com.prilatix.bjjathlete.data.model.ai

/** Pagination envelope for [AiAction] items. */
data class AiActionPage(
    val items: List<AiAction>,
    val page: Int,
    val limit: Int,
    val total: Int,
    val hasMore: Boolean,
)
