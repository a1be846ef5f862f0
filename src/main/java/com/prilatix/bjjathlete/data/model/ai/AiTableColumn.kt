/*
 * Describes one table column; format defaults to Text when omitted.
 */
package com.prilatix.bjjathlete.data.model.ai

data class AiTableColumn(
    val key: String,
    val label: String,
    val format: AiTableColumnFormat = AiTableColumnFormat.Text,
)
