/*
 * Serializable column definition with a key, a label, and a format that defaults to "text".
 */
package com.prilatix.bjjathlete.data.local

import kotlinx.serialization.Serializable

@Serializable
data class StoredTableColumn(
    val key: String,
    val label: String,
    val format: String = "text",
)
