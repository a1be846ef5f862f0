/*
 * A function that ignores its item and always returns null.
 */
package com.prilatix.bjjathlete.features.schedule

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
