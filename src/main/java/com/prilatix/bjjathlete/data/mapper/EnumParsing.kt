package com.prilatix.bjjathlete.data.mapper

// Exact name match first, then a case-insensitive lookup.
internal inline fun <reified T : Enum<T>> enumValueOfOrNull(raw: String?): T? =
    raw?.takeIf { it.isNotBlank() }?.let { value ->
        runCatching { enumValueOf<T>(value) }.getOrNull()
            ?: enumValues<T>().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
