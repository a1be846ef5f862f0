/*
 * Collects a numeric recovery code for an email, verifies it through AuthManager and passes the
 * returned access token to onVerified. Typed input is cut down to digits and capped at OTP_LENGTH.
 * The verify button is enabled only when the code is complete and no request is running.
 * Submission runs in a coroutine tied to this composition, which sets the busy flag, clears the
 * banner and then shows a generic message if the call throws.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager

import kotlinx.coroutines.launch

/**
 * Limits input length and decides when the button is enabled; the subtitle and placeholder spell
 * out "8" on their own, so changing this needs them updated too.
 */
private const val OTP_LENGTH = 8

/**
 * Recovery-code entry: collects the code sent to [email] and verifies it
 * via [AuthManager.verifyPasswordResetOtp].
 */
@Composable
fun OtpVerificationScreen(
    auth: AuthManager,
    email: String,
    onBack: () -> Unit,
    onVerified: (accessToken: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept with remember, so it survives recomposition but not a configuration change.
    var code by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorText by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    AuthScreenScaffold(
        title = "Enter your code",
        subtitle = "We sent an 8-digit code to $email.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.large)) {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("Verification code")
                AppTextField(
                    value = code,
                    onValueChange = {
                        code = it.filter(Char::isDigit).take(OTP_LENGTH)
                        errorText = null
                    },
                    placeholder = "8-digit code",
                    leadingIcon = AppIcons.lock,
                )
                Text(
                    text = "Didn't get a code? Check your spam folder.",
                    style = AppTypography.caption2,
                    color = AppColors.textTertiary,
                )
            }
            errorText?.let { AuthErrorBanner(it) }
            AppButton(
                title = if (isSubmitting) "Verifying…" else "Verify code",
                onClick = {
                    scope.launch {
                        // Set before the suspending call so the label changes and enabled turns
                        // false, which blocks a second tap while the request runs.
                        isSubmitting = true
                        errorText = null
                        // Any exception from the call leads to the same message, so a wrong code
                        // and an expired code look alike here.
                        runCatching { auth.verifyPasswordResetOtp(email = email, code = code) }
                            .onSuccess { onVerified(it) }
                            .onFailure { errorText = "Invalid or expired code. Please try again." }
                        // Runs after both outcomes; on success it runs after onVerified returns.
                        isSubmitting = false
                    }
                },
                leadingIcon = AppIcons.check,
                enabled = code.length == OTP_LENGTH && !isSubmitting,
                size = AppButtonSize.Large,
            )
        }
    }
}
