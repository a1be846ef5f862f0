package com.prilatix.bjjathlete.networking

import android.content.Context
import com.prilatix.bjjathlete.features.ai.AiRepository
import com.prilatix.bjjathlete.managers.AuthManager

/**
 * The app's backend and AI clients, built once from the [AuthManager]. [init] must run at start,
 * before the first screen reads [backend] or [aiRepository].
 */
object NetworkContainer {
    lateinit var backend: BackendApiClient
        private set
    lateinit var aiRepository: AiRepository
        private set

    @Synchronized
    fun init(context: Context) {
        if (::backend.isInitialized) return
        val auth = AuthManager.get(context)
        backend = BackendApiClient(auth)
        aiRepository = AiRepository(AiApiClient(auth), AiStreamingClient(auth))
    }
}
