/*
 * Maps a list index to its item's content type by calling contentType on items[index].
 */
package com.prilatix.bjjathlete.features.schedule

import kotlin.jvm.internal.Lambda

class ScheduleListScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
