/*
 * Adapts a per-item content-type function into a lookup by index over items.
 */
package com.prilatix.bjjathlete.features.ai

class AiChatItemContentType<T>(
    private val contentTypeFactory: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeFactory(items[index])
}
