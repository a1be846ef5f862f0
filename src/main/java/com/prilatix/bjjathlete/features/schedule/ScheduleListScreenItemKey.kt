/*
 * Maps a list index to its item's key by calling key on items[index].
 */
package com.prilatix.bjjathlete.features.schedule

import kotlin.jvm.internal.Lambda

class ScheduleListScreenItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
