/*
 * A function object that ignores its argument and always returns null.
 */
package com.prilatix.bjjathlete.features.ai

object AiChatItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
