/*
 * Runs the signed-out screens as a small state machine. One remembered destination picks the
 * screen, each screen's callbacks set the next destination, and Back follows a fixed parent map.
 * Data that a step needs travels inside the destination itself: the email for verification and the
 * reset code, and the temporary token for a new password. The state uses plain remember, so it
 * returns to Welcome if AuthFlow leaves composition and is not kept across configuration changes.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager

/** The signed-out screens. A sign-in or a verified sign-up needs no step here: AppNavigation swaps graphs. */
private sealed interface AuthDestination {
    data object Welcome : AuthDestination
    data object Login : AuthDestination
    data object Register : AuthDestination
    data class VerificationPending(val email: String) : AuthDestination
    data object ForgotPassword : AuthDestination
    data class ResetCode(val email: String) : AuthDestination
    data class NewPassword(val temporaryAccessToken: String) : AuthDestination
}

/** Where Back leads from each screen; none from the landing. */
private fun AuthDestination.parent(): AuthDestination? = when (this) {
    AuthDestination.Welcome -> null
    AuthDestination.Login, AuthDestination.Register, is AuthDestination.VerificationPending -> AuthDestination.Welcome
    // NewPassword leads back to Login and not ResetCode, so Back after a verified code never
    // returns to the code screen.
    AuthDestination.ForgotPassword, is AuthDestination.NewPassword -> AuthDestination.Login
    is AuthDestination.ResetCode -> AuthDestination.ForgotPassword
}

@Composable
fun AuthFlow(auth: AuthManager) {
    var destination by remember { mutableStateOf<AuthDestination>(AuthDestination.Welcome) }
    // goBack reads destination when it runs, not when it is created, so one lambda serves every
    // screen. On Welcome, parent is null and nothing changes.
    val goBack: () -> Unit = { destination.parent()?.let { destination = it } }
    // Disabled on Welcome, so system Back there falls through to whatever handles Back outside
    // this flow.
    BackHandler(enabled = destination != AuthDestination.Welcome, onBack = goBack)

    // dest is a stable local copy, which lets the smart casts below read the email or token from
    // each data class.
    when (val dest = destination) {
        AuthDestination.Welcome -> WelcomeScreen(
            onSignIn = { destination = AuthDestination.Login },
            onRegister = { destination = AuthDestination.Register },
        )
        AuthDestination.Login -> LoginScreen(
            auth = auth,
            onBack = goBack,
            onForgotPassword = { destination = AuthDestination.ForgotPassword },
        )
        AuthDestination.Register -> RegisterScreen(
            auth = auth,
            onBack = goBack,
            onNeedsVerification = { destination = AuthDestination.VerificationPending(it) },
        )
        is AuthDestination.VerificationPending -> VerificationPendingScreen(auth = auth, email = dest.email, onBack = goBack)
        // The email from the reset request becomes ResetCode, and the code screen's result becomes
        // NewPassword's token, so each step is reachable only with its predecessor's output.
        // Finishing the new password returns to Login.
        AuthDestination.ForgotPassword -> ForgotPasswordScreen(
            auth = auth,
            onBack = goBack,
            onCodeRequested = { destination = AuthDestination.ResetCode(it) },
        )
        is AuthDestination.ResetCode -> OtpVerificationScreen(
            auth = auth,
            email = dest.email,
            onBack = goBack,
            onVerified = { destination = AuthDestination.NewPassword(it) },
        )
        is AuthDestination.NewPassword -> SetNewPasswordScreen(
            auth = auth,
            temporaryAccessToken = dest.temporaryAccessToken,
            onBack = goBack,
            onComplete = { destination = AuthDestination.Login },
        )
    }
}

/** The landing that sign-in and registration go back to. */
@Composable
private fun WelcomeScreen(onSignIn: () -> Unit, onRegister: () -> Unit) {
    // Passes no back action, in line with Welcome having no parent.
    AuthScreenScaffold(
        title = "Welcome",
        subtitle = "Sign in or join your gym.",
        onBack = null,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            AppButton(title = "Sign in", onClick = onSignIn, size = AppButtonSize.Large)
            AppButton(
                title = "Create account",
                onClick = onRegister,
                style = AppButtonStyle.Secondary,
                size = AppButtonSize.Large,
            )
        }
    }
}
