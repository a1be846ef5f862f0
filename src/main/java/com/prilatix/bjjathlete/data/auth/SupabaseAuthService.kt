package com.prilatix.bjjathlete.data.auth

import android.content.Context
import io.github.jan.supabase.gotrue.OtpType
import io.github.jan.supabase.gotrue.SessionStatus
import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.providers.builtin.Email
import io.github.jan.supabase.gotrue.user.UserSession
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * [AuthService] backed by the Supabase GoTrue client.
 *
 * Sign-up with email confirmation establishes no session: the user verifies an emailed code, which
 * signs them in, and then `register-athlete` is called with the stashed display name / referral
 * code (see [verifySignupOtp]).
 *
 * # The self-heal
 * An auth account can exist without a member row when a registration's `register-athlete` call
 * fails after the auth account was created. [handleSession] runs [syncMember] for every
 * authenticated session; when the backend reports no member it registers one from the cached
 * pending profile ([SessionStore.getPendingDisplayName] / [SessionStore.getPendingReferralCode] /
 * [SessionStore.getPendingEmail]), so the user does not have to re-enter their name and email.
 *
 * `memberId` becomes available asynchronously once the backend resolves, so the app must not assume
 * it is non-null when [currentUser] first emits.
 */
class SupabaseAuthService(
    context: Context,
    private val sessionStore: SessionStore = SessionStore(context),
    private val backend: BackendAuthApi = BackendAuthApi(),
) : AuthService {

    init { SupabaseClientProvider.init(context) }
    private val supabase = SupabaseClientProvider.client
    private val auth = supabase.auth

    /**
     * SupervisorJob keeps a failing syncMember launch from cancelling the sessionStatus collector
     * that shares this scope. Main.immediate applies flow updates without a redispatch when
     * already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Held while sign-up or verification registers the member and while [syncMember] runs, so the
     * member lookup of a session that verification just started waits for that registration
     * instead of seeing no member yet and healing it a second time.
     */
    private val memberMutex = Mutex()

    private val _isLoading = MutableStateFlow(true)
    override val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isRestoringSession = MutableStateFlow(true)
    override val isRestoringSession: StateFlow<Boolean> = _isRestoringSession.asStateFlow()

    private val _isAuthenticated = MutableStateFlow(false)
    override val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    private val _currentUser = MutableStateFlow<AuthUser?>(null)
    override val currentUser: StateFlow<AuthUser?> = _currentUser.asStateFlow()

    private val _accessToken = MutableStateFlow<String?>(null)
    override val accessToken: StateFlow<String?> = _accessToken.asStateFlow()

    private val _needsEmailVerification = MutableStateFlow(false)
    override val needsEmailVerification: StateFlow<Boolean> = _needsEmailVerification.asStateFlow()

    private val _pendingVerificationEmail = MutableStateFlow<String?>(null)
    override val pendingVerificationEmail: StateFlow<String?> =
        _pendingVerificationEmail.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    override val error: StateFlow<String?> = _error.asStateFlow()

    init {
        // Single source of truth for session state. supabase-kt loads any persisted session from
        // its storage backend internally, emitting LoadingFromStorage before that resolves.
        scope.launch {
            auth.sessionStatus.collect { status ->
                when (status) {
                    is SessionStatus.LoadingFromStorage -> _isLoading.value = true
                    is SessionStatus.NetworkError -> {
                        // Network failure during session bootstrap — finish loading.
                        _isLoading.value = false
                        // Authentication state is left as it was, so a previously authenticated
                        // user stays signed in through a network error.
                        _isRestoringSession.value = false
                    }
                    is SessionStatus.NotAuthenticated -> {
                        _isLoading.value = false
                        _isRestoringSession.value = false
                        // This does not touch sessionStore, so a stashed pending profile survives
                        // for the self-heal on the next sign-in.
                        handleSignedOut()
                    }
                    is SessionStatus.Authenticated -> {
                        // handleSession runs before the loading flags drop, so isAuthenticated and
                        // currentUser are already set when isLoading turns false. Observers never
                        // see a "loaded but signed out" frame for a restored session.
                        handleSession(status.session)
                        _isLoading.value = false
                        _isRestoringSession.value = false
                    }
                }
            }
        }
    }

    /**
     * supabase-kt restores persisted sessions internally and the session status observer in [init]
     * drives the reactive state. This only makes sure [isLoading] is cleared when there is no
     * current session.
     */
    override suspend fun restoreSession() {
        // When a session exists, the collector in init clears isLoading after handleSession, so it
        // is not cleared here.
        if (auth.currentSessionOrNull() == null) {
            _isLoading.value = false
        }
    }

    override suspend fun signIn(email: String, password: String) {
        _isLoading.value = true
        _error.value = null
        // Sign-up, OTP verification and resend use the same normalization, so case or stray spaces
        // never select a different account.
        val normalizedEmail = email.trim().lowercase()
        try {
            auth.signInWith(Email) {
                this.email = normalizedEmail
                this.password = password
            }
            // On success the sessionStatus collector flips isAuthenticated and clears isLoading.
        } catch (e: CancellationException) {
            _isLoading.value = false
            throw e
        } catch (e: Throwable) {
            _error.value = AuthErrorMapper.mapSignIn(e)
            _isLoading.value = false
        }
    }

    // Runs in this service's scope, like verifySignupOtp: a session from sign-up ends the register
    // screen's scope.
    override suspend fun signUp(
        email: String,
        password: String,
        displayName: String,
        referralCode: String,
    ): Unit = scope.async { memberMutex.withLock {
        _isLoading.value = true
        _error.value = null
        val normalizedEmail = email.trim().lowercase()

        // Minimum 8 characters, no other complexity rules.
        if (password.length < 8) {
            _error.value = "Password must be at least 8 characters."
            _isLoading.value = false
            return@withLock
        }

        try {
            auth.signUpWith(Email) {
                this.email = normalizedEmail
                this.password = password
                data = buildJsonObject {
                    put("display_name", JsonPrimitive(displayName))
                }
            }

            // Without a session the account waits unconfirmed until the OTP is verified, so enter
            // the verify screen with the profile stashed. If a session was established, there is
            // nothing to verify: create the member immediately.
            val session = auth.currentSessionOrNull()
            if (session == null) {
                // No session -> email confirmation is pending.
                _pendingVerificationEmail.value = normalizedEmail
                _needsEmailVerification.value = true
                // Stash the profile so a lost pre-verification session never loses it — an
                // abandoned sign-up can then self-heal on the next sign-in.
                sessionStore.setPendingDisplayName(displayName)
                // The referral code is stored even when empty, so a later heal sends the same
                // value the user entered.
                sessionStore.setPendingReferralCode(referralCode)
                sessionStore.setPendingEmail(normalizedEmail)
            } else {
                try {
                    val memberId = backend.registerAthlete(
                        accessToken = session.accessToken,
                        name = displayName,
                        email = normalizedEmail,
                        referralCode = referralCode,
                    )
                    // A null memberId stores nothing. The syncMember launched by handleSession can
                    // fill it in from the backend later.
                    memberId?.let { sessionStore.setMemberId(it) }
                } catch (t: Throwable) {
                    _error.value = "Could not finish setting up your account. Please try again."
                    // Sign out if the member could not be created, so the app doesn't run without
                    // member information.
                    runCatching { auth.signOut() }
                }
            }
        } catch (e: CancellationException) {
            _isLoading.value = false
            throw e
        } catch (e: Throwable) {
            _error.value = AuthErrorMapper.mapSignUp(e)
        } finally {
            // This clears isLoading on every path through the try block, including a failed
            // registration that set an error without throwing.
            _isLoading.value = false
        }
    } }.await()

    override suspend fun signOut() {
        _isLoading.value = true
        try {
            auth.signOut() // -> sessionStatus -> NotAuthenticated
        } catch (e: Throwable) {
            // Best-effort: even if the signout fails, drop local state so the UI signs out.
        }
        // An explicit sign-out also drops the pending profile and member id, so the self-heal does
        // not apply after it.
        sessionStore.clear()
        // This is called directly because a failed auth.signOut() may never emit NotAuthenticated.
        handleSignedOut()
        _isLoading.value = false
    }

    override suspend fun deleteAccount() {
        _isLoading.value = true
        _error.value = null
        try {
            // A missing session becomes an IllegalStateException, which the Throwable branch
            // reports and rethrows.
            val token = auth.currentSessionOrNull()?.accessToken
                ?: throw IllegalStateException("No active session to delete account for.")
            // Throws on failure, so a failed deletion surfaces as an error rather than a sign-out.
            backend.deleteAccount(token)
            // Deleted: sign out and clear local state.
            runCatching { auth.signOut() }
            sessionStore.clear()
            handleSignedOut()
        } catch (e: CancellationException) {
            // Cancellation is not a UI failure. Rethrow so a navigation/lifecycle cancel isn't
            // mis-reported as an error banner.
            _isLoading.value = false
            throw e
        } catch (e: Throwable) {
            // Falls back to the exception class name when there is no message, so the banner is
            // never blank.
            _error.value = "Account deletion failed: ${e.message ?: e::class.simpleName}"
            // Propagate the failure so the caller never treats it as success — the account may
            // still exist on the server.
            _isLoading.value = false
            throw e
        } finally {
            _isLoading.value = false
        }
    }

    // Runs in this service's scope: the verify screen's scope ends as soon as the session signs in,
    // while the member is still being registered.
    override suspend fun verifySignupOtp(email: String, code: String): Unit =
        scope.async { memberMutex.withLock {
        _isLoading.value = true
        _error.value = null
        val normalizedEmail = email.trim().lowercase()
        try {
            auth.verifyEmailOtp(
                type = OtpType.Email.SIGNUP,
                email = normalizedEmail,
                token = code,
            )
            // Verifying signs the user in; if a session was established, create the member via
            // register-athlete.
            val session = auth.currentSessionOrNull()
            if (session != null) {
                // If the stash is gone, for example after sign-up on another install, the email
                // stands in as the display name.
                val displayName = sessionStore.getPendingDisplayName() ?: normalizedEmail
                val referralCode = sessionStore.getPendingReferralCode() ?: ""
                try {
                    val memberId = backend.registerAthlete(
                        accessToken = session.accessToken,
                        name = displayName,
                        email = normalizedEmail,
                        referralCode = referralCode,
                    )
                    memberId?.let { sessionStore.setMemberId(it) }
                    // The member now exists server-side, so the cached pending profile has done
                    // its job.
                    sessionStore.clearPendingRegistration()
                } catch (t: Throwable) {
                    _error.value = "Could not finish setting up your account. Please try again."
                    // As in signUp(): sign out if the member could not be created.
                    runCatching { auth.signOut() }
                }
            }
            // These flags clear even with no session or a failed registration. Only a thrown OTP
            // error keeps the verify screen up for a retry.
            _pendingVerificationEmail.value = null
            _needsEmailVerification.value = false
        } catch (e: CancellationException) {
            _isLoading.value = false
            throw e
        } catch (e: Throwable) {
            _error.value = AuthErrorMapper.mapOtp(e)
        } finally {
            _isLoading.value = false
        }
    } }.await()

    override suspend fun requestPasswordResetOtp(email: String) {
        // Routed through the backend rather than the client auth API.
        backend.requestPasswordResetOtp(email)
    }

    /**
     * The returned token is the temporaryAccessToken expected by resetPasswordWithToken.
     */
    override suspend fun verifyPasswordResetOtp(email: String, code: String): String =
        backend.verifyPasswordResetOtp(email, code).accessToken

    override suspend fun resetPasswordWithToken(temporaryAccessToken: String, newPassword: String) {
        // Minimum 8 characters, no other complexity rules.
        if (newPassword.length < 8) {
            // Unlike signUp, this throws instead of setting error, so the caller must catch it.
            throw IllegalArgumentException("Password must be at least 8 characters.")
        }
        // Backend-driven reset using the temporary recovery access token.
        backend.resetPasswordWithToken(temporaryAccessToken, newPassword)
    }

    override suspend fun resendVerificationEmail(email: String) {
        val normalizedEmail = email.trim().lowercase()
        // Uses the SIGNUP type, matching the code checked by verifySignupOtp.
        auth.resendEmail(type = OtpType.Email.SIGNUP, email = normalizedEmail)
    }

    override fun clearError() {
        _error.value = null
    }

    /** Called for every authenticated session reported by the session status observer. */
    private fun handleSession(session: UserSession) {
        _accessToken.value = session.accessToken
        _isAuthenticated.value = true
        _needsEmailVerification.value = false
        _pendingVerificationEmail.value = null

        val user = session.user
        _currentUser.value = AuthUser(
            // Note, this is the Supabase user id
            userId = user?.id.orEmpty(),
            email = user?.email,
            // Seed with any persisted member id so a kill/relaunch shows it immediately; syncMember
            // confirms/refreshes it against the backend below.
            memberId = sessionStore.getMemberId(),
        )

        // Not awaited: memberId may be null or stale in the first currentUser emission.
        scope.launch { syncMember(session.accessToken, user?.email) }
    }

    /**
     * Confirm this account maps to a member, self-healing if it doesn't.
     *
     * Lookup failures are left untouched (the seeded memberId stands); only a definitive
     * "no member" triggers [healMissingMember].
     */
    private suspend fun syncMember(token: String, email: String?): Unit = memberMutex.withLock {
        // A thrown lookup and a null result both return early, leaving the seeded memberId in
        // place.
        val lookup = runCatching { backend.fetchMemberId(token) }.getOrNull() ?: return
        when (lookup) {
            is BackendAuthApi.MemberLookupResult.Found -> {
                // Found with a null id keeps the seeded value rather than clearing it.
                lookup.memberId?.let {
                    sessionStore.setMemberId(it)
                    _currentUser.value = _currentUser.value?.copy(memberId = it)
                }
            }
            is BackendAuthApi.MemberLookupResult.Missing -> {
                healMissingMember(token, email)
            }
            else -> Unit
        }
    }

    /**
     * Create the member an orphaned auth account is missing, using the profile stashed at sign-up
     * (or, failing that, the session email). Sets [error] and signs out only if registration itself
     * fails.
     */
    private suspend fun healMissingMember(token: String, email: String?) {
        // Fall back to the session email for any field the cache didn't capture.
        val displayName = sessionStore.getPendingDisplayName() ?: email ?: "Athlete"
        val referralCode = sessionStore.getPendingReferralCode() ?: ""
        // With no email from the session or the stash, registration is skipped silently. The
        // account stays without a member and no error is shown.
        val memberEmail = email ?: sessionStore.getPendingEmail() ?: return
        try {
            // Arguments are positional here: token, displayName, email, referralCode.
            val memberId = backend.registerAthlete(token, displayName, memberEmail, referralCode)
            memberId?.let {
                sessionStore.setMemberId(it)
                // The stash is kept when no id comes back, so the next session can retry the heal.
                sessionStore.clearPendingRegistration()
                _currentUser.value = _currentUser.value?.copy(memberId = it)
            }
        } catch (t: Throwable) {
            _error.value = "Could not finish setting up your account. Please try again."
            // Sign out if the member could not be created.
            runCatching { auth.signOut() }
        }
    }

    /**
     * isLoading and sessionStore are left to the callers.
     */
    private fun handleSignedOut() {
        _isAuthenticated.value = false
        _accessToken.value = null
        _currentUser.value = null
        _needsEmailVerification.value = false
        _pendingVerificationEmail.value = null
    }
}
