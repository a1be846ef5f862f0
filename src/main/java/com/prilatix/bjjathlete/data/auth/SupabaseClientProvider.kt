package com.prilatix.bjjathlete.data.auth

import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.gotrue.Auth
import io.github.jan.supabase.gotrue.SettingsCodeVerifierCache
import io.github.jan.supabase.gotrue.SettingsSessionManager

/**
 * The one Supabase client (Auth plugin) of the process. Its URL and key are the JVM properties
 * `prilatix.supabaseUrl` / `prilatix.supabaseKey` (placeholders by default).
 */
object SupabaseClientProvider {
    private lateinit var appContext: Context

    /** Must run before the first [client] read: the session is kept in this Context's SharedPreferences. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    val client: SupabaseClient by lazy {
        val settings = SharedPreferencesSettings(
            appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE),
        )
        createSupabaseClient(
            supabaseUrl = System.getProperty("prilatix.supabaseUrl", "https://supabase.example"),
            supabaseKey = System.getProperty("prilatix.supabaseKey", "public-anon-key"),
        ) {
            install(Auth) {
                sessionManager = SettingsSessionManager(settings)
                codeVerifierCache = SettingsCodeVerifierCache(settings)
            }
        }
    }

    private const val PREFS_FILE = "prilatix_athlete_supabase"
}
