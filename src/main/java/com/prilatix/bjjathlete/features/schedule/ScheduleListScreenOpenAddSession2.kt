/*
 * Wraps a SheetController receiver as a zero-argument function that calls its
 * openAddPersonalSession.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.features.shell.SheetController

import kotlin.jvm.internal.FunctionReferenceImpl

private class ScheduleListScreenOpenAddSession2(receiver: Any?) : FunctionReferenceImpl(0, receiver, SheetController::class.java, "openAddPersonalSession", "openAddPersonalSession()V", 0), () -> Any? {
    /**
     * The cast runs on each invocation, so a receiver that is not a SheetController throws
     * ClassCastException.
     */
    override fun invoke() {
        (receiver as SheetController).openAddPersonalSession()
    }
}
