package com.prilatix.bjjathlete.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Change signals between features: a form that saves tells the lists that show its data to reload. */
object FeatureRefreshBus {
    private val _notes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val _personalSessions = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val notes: SharedFlow<Unit> = _notes
    val personalSessions: SharedFlow<Unit> = _personalSessions

    fun notifyNotesChanged() { _notes.tryEmit(Unit) }

    fun notifyPersonalSessionsChanged() { _personalSessions.tryEmit(Unit) }
}
