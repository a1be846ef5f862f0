/*
 * A shared function that ignores its argument and always returns null.
 */
package com.prilatix.bjjathlete.features.schedule

internal object ScheduleItemsNullFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
