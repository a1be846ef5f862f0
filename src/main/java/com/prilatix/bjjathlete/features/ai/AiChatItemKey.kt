/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.prilatix.bjjathlete.features.ai

class AiChatItemKey<T>(
    private val keyFactory: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFactory(items[index])
}
