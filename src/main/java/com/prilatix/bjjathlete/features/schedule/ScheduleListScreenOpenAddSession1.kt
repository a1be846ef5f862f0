/*
 * Wraps a SheetController receiver as a zero-argument function that calls its
 * openAddPersonalSession.
 */
package com.prilatix.bjjathlete.features.schedule

import com.prilatix.bjjathlete.features.shell.SheetController

import kotlin.jvm.internal.FunctionReferenceImpl

private class ScheduleListScreenOpenAddSession1(receiver: Any?) : FunctionReferenceImpl(0, receiver, SheetController::class.java, "openAddPersonalSession", "openAddPersonalSession()V", 0), () -> Any? {
    /**
     * The receiver is cast on every call, so a receiver of another type throws ClassCastException
     * here.
     */
    override fun invoke() {
        (receiver as SheetController).openAddPersonalSession()
    }
}
