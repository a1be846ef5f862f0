/*
 * Maps a list index to a content type by passing items[index] to contentType.
 */
package com.prilatix.bjjathlete.features.schedule

internal class WeekStripItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
