package com.prilatix.bjjathlete.core

import android.content.Context
import java.io.File

/**
 * Keeps the stack trace of an uncaught crash in a file so that the next start can offer it
 * ([consumePreviousCrash] returns it once, then forgets it).
 */
object CrashReporter {
    private const val FILE_NAME = "last_crash.txt"

    fun install(context: Context) {
        val file = File(context.applicationContext.filesDir, FILE_NAME)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching { file.writeText(error.stackTraceToString()) }
            previous?.uncaughtException(thread, error)
        }
    }

    fun consumePreviousCrash(context: Context): String? {
        val file = File(context.applicationContext.filesDir, FILE_NAME)
        if (!file.exists()) return null
        return file.readText().also { file.delete() }.takeIf { it.isNotBlank() }
    }
}
