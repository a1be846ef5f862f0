/*
 * A password-reset screen that collects an email, asks the auth manager to send a reset code, and
 * on success passes the normalized address to the caller for the next step. Three pieces of state
 * drive the UI: the typed email, an in-flight flag that relabels and disables the button, and an
 * optional error message shown as a banner. The button's coroutine sets these flags before and
 * after the request.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonSize
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.AppTextField
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager

import kotlinx.coroutines.launch

@Composable
fun ForgotPasswordScreen(
    auth: AuthManager,
    onBack: () -> Unit,
    onCodeRequested: (email: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The email uses rememberSaveable, so it survives configuration changes. The submitting flag
    // and the error use plain remember and start fresh when recreated.
    var email by rememberSaveable { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // The scope belongs to this composition, so a launched request is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    AuthScreenScaffold(
        title = "Reset password",
        subtitle = "We'll send an 8-digit code to your email.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.large)) {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("Email")
                // Typing clears any error, so a failure banner disappears as soon as the user
                // edits the address.
                AppTextField(
                    value = email,
                    onValueChange = { email = it; error = null },
                    placeholder = "you@gym.com",
                    leadingIcon = AppIcons.person,
                )
            }
            error?.let { AuthErrorBanner(it) }
            // A blank or whitespace-only email such as "  " keeps the button disabled, as does a
            // request already in flight, which blocks double submits.
            AppButton(
                title = if (isSubmitting) "Sending…" else "Send code",
                size = AppButtonSize.Large,
                enabled = email.trim().isNotEmpty() && !isSubmitting,
                leadingIcon = AppIcons.send,
                onClick = {
                    scope.launch {
                        isSubmitting = true
                        error = null
                        // The code is requested for the same normalized address the next step verifies.
                        val normalizedEmail = email.trim().lowercase()
                        runCatching { auth.requestPasswordResetOtp(normalizedEmail) }
                            .onSuccess { onCodeRequested(normalizedEmail) }
                            .onFailure { error = "Could not send the code. Please try again." }
                        // The flag is reset after both success and failure, so the button is
                        // enabled again for a retry.
                        isSubmitting = false
                    }
                },
            )
        }
    }
}
