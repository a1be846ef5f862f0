/*
 * Wraps an AthleteScheduleViewModel receiver as a zero-argument function that calls its retry.
 */
package com.prilatix.bjjathlete.features.schedule

import kotlin.jvm.internal.FunctionReferenceImpl

private class ScheduleListScreenRetry(receiver: Any?) : FunctionReferenceImpl(0, receiver, AthleteScheduleViewModel::class.java, "retry", "retry()V", 0), () -> Any? {
    /**
     * The cast happens on each call and throws if the receiver is another type.
     */
    override fun invoke() {
        (receiver as AthleteScheduleViewModel).retry()
    }
}
