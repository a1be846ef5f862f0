package com.prilatix.bjjathlete.managers

import android.content.Context
import com.prilatix.bjjathlete.data.auth.AuthService
import com.prilatix.bjjathlete.data.auth.SupabaseAuthService

/**
 * App-wide authentication manager.
 *
 * Provides single-instance access to the current auth state.
 * Wraps the Supabase-backed [SupabaseAuthService].
 */
class AuthManager private constructor(
    service: AuthService,
) : AuthService by service {
    /** Current access token of the underlying auth service. */
    fun currentAccessToken(): String? = accessToken.value

    companion object {
        @Volatile
        private var INSTANCE: AuthManager? = null

        fun get(context: Context): AuthManager =
            INSTANCE ?: synchronized(this) {
                // The first call builds the Supabase-backed service from the application context;
                // later calls return it and ignore their context argument.
                INSTANCE ?: run {
                    val service = SupabaseAuthService(context.applicationContext)
                    AuthManager(service).also { INSTANCE = it }
                }
            }
    }
}
