/*
 * Maps a list index to an item key by passing items[index] to key.
 */
package com.prilatix.bjjathlete.features.schedule

internal class WeekStripItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
