package com.prilatix.bjjathlete.features.schedule

import kotlin.jvm.internal.Lambda

// Default key selector for list items: no explicit key.
object ScheduleListScreenNullKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item, including null, gets a null key.
     */
    override fun invoke(item: Any?) = null
}
