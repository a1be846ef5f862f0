/*
 * Declares the auth state as StateFlows for screens to observe, next to the suspend operations
 * that change it. Password reset takes three calls in order: requestPasswordResetOtp, then
 * verifyPasswordResetOtp for a temporary token, then resetPasswordWithToken with that token.
 */
package com.prilatix.bjjathlete.data.auth

import kotlinx.coroutines.flow.StateFlow

/** The signed-in state and the sign-in operations the app uses (AuthManager delegates to it). */
interface AuthService {
    /**
     * Each state is a StateFlow, so a collector gets the current value at once and then every
     * later change.
     */
    val isLoading: StateFlow<Boolean>
    val isRestoringSession: StateFlow<Boolean>
    val isAuthenticated: StateFlow<Boolean>
    val currentUser: StateFlow<AuthUser?>
    val accessToken: StateFlow<String?>
    val needsEmailVerification: StateFlow<Boolean>
    val pendingVerificationEmail: StateFlow<String?>
    val error: StateFlow<String?>

    suspend fun restoreSession()
    suspend fun signIn(email: String, password: String)
    suspend fun signUp(email: String, password: String, displayName: String, referralCode: String)
    suspend fun signOut()
    suspend fun deleteAccount()
    suspend fun verifySignupOtp(email: String, code: String)
    suspend fun requestPasswordResetOtp(email: String)

    /** Returns the temporary access token for [resetPasswordWithToken]. */
    suspend fun verifyPasswordResetOtp(email: String, code: String): String
    suspend fun resetPasswordWithToken(temporaryAccessToken: String, newPassword: String)
    suspend fun resendVerificationEmail(email: String)
    fun clearError()
}
