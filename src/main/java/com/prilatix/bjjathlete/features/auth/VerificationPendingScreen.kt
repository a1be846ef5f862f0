/*
 * Shows the email verification step after signup: the user types the emailed code, submits it, or
 * asks for a new one. The loading flag and error message come from AuthManager as flows, while the
 * typed code and the resend message stay local to this composable. Verify and resend both run as
 * coroutines launched from button clicks in a scope tied to this composition. Both buttons are
 * disabled while AuthManager reports loading.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager

import kotlinx.coroutines.launch

/**
 * Sets how many digits the input keeps and how many the Verify button needs before it is enabled.
 */
private const val OTP_LENGTH = 8

/**
 * Post-signup "check your inbox" state. Collects the 8-digit code sent to [email],
 * verifies it inline ([AuthManager.verifySignupOtp]) and can resend a fresh code
 * ([AuthManager.resendVerificationEmail]).
 */
@Composable
fun VerificationPendingScreen(
    auth: AuthManager,
    email: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so these values update only while the screen is at least
    // started.
    val isLoading by auth.isLoading.collectAsStateWithLifecycle()
    val error by auth.error.collectAsStateWithLifecycle()
    // Held with remember, so the code survives recomposition but not a configuration change.
    var code by remember { mutableStateOf("") }
    var resendStatus by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    AuthScreenScaffold(
        title = "Verify your email",
        subtitle = "We sent an 8-digit code to $email.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.large),
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
                horizontalAlignment = Alignment.Start,
            ) {
                AuthFieldLabel("Verification code")
                // Each edit drops non-digits and then truncates, so pasting "123-456-789" leaves
                // "12345678". Clearing the auth error on each edit hides the banner from an
                // earlier failed attempt.
                AppTextField(
                    value = code,
                    onValueChange = {
                        code = it.filter(Char::isDigit).take(OTP_LENGTH)
                        auth.clearError()
                    },
                    placeholder = "8-digit code",
                    leadingIcon = AppIcons.lock,
                )
            }

            error?.let { AuthErrorBanner(it) }
            resendStatus?.let {
                Text(it, color = AppColors.textSecondary, style = AppTypography.caption1)
            }

            // Enabled only at exactly OTP_LENGTH digits and while idle, which blocks a second
            // submit during a request.
            AppButton(
                title = if (isLoading) "Verifying…" else "Verify email",
                onClick = { scope.launch { auth.verifySignupOtp(email, code) } },
                leadingIcon = AppIcons.check,
                size = AppButtonSize.Large,
                enabled = code.length == OTP_LENGTH && !isLoading,
            )
            AppButton(
                title = "Resend code",
                onClick = {
                    scope.launch {
                        // Clears the previous message so an old result is not shown while the new
                        // request runs.
                        resendStatus = null
                        // Any exception from the resend becomes a status line instead of escaping
                        // the coroutine.
                        runCatching { auth.resendVerificationEmail(email) }
                            .onSuccess { resendStatus = "We sent a new code to $email." }
                            .onFailure { resendStatus = "Could not resend. Try again later." }
                    }
                },
                leadingIcon = AppIcons.refresh,
                style = AppButtonStyle.Ghost,
                size = AppButtonSize.Large,
                enabled = !isLoading,
            )
        }
    }
}
