/*
 * Collects a new password twice and submits it with a temporary access token to reset the account
 * password. The fields and a submitting flag live in remembered Compose state, and any edit clears
 * the shown error. The save button stays disabled until the entries match and reach eight
 * characters. A composition-scoped coroutine calls the auth manager, then either hands control to
 * onComplete or shows the failure in a banner.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager

import kotlinx.coroutines.launch

@Composable
fun SetNewPasswordScreen(
    auth: AuthManager,
    temporaryAccessToken: String,
    onBack: () -> Unit,
    onComplete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var password by remember { mutableStateOf("") }; var confirmPassword by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }; var error by remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()

    // Length counts UTF-16 chars: "abcdefgh" in both fields gives true, while "abcdefg" or a
    // one-letter difference between fields gives false.
    val canSave = password.length >= 8 && password == confirmPassword

    AuthScreenScaffold(
        title = "Set a new password",
        subtitle = "Use at least 8 characters.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.large)) {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("New password")
                AppTextField(
                    value = password,
                    onValueChange = { password = it; error = null },
                    placeholder = "At least 8 characters",
                    leadingIcon = AppIcons.lock,
                    isSecure = true,
                )
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("Confirm password")
                AppTextField(
                    value = confirmPassword,
                    onValueChange = { confirmPassword = it; error = null },
                    placeholder = "Re-enter password",
                    leadingIcon = AppIcons.lock,
                    isSecure = true,
                )
            }
            // The banner is rendered only while error is non-null, and typing in either field
            // resets error to null, hiding it.
            error?.let { AuthErrorBanner(it) }
            AppButton(
                title = if (isSubmitting) "Saving…" else "Save password",
                onClick = {
                    if (password != confirmPassword) { error = "Passwords do not match."; return@AppButton }
                    coroutineScope.launch {
                        // Setting the flag first disables the button and switches its title to
                        // "Saving…", so a second tap cannot start another reset while this one is
                        // pending.
                        isSubmitting = true; error = null
                        // Any exception becomes the banner text, and a null or blank message falls
                        // back to the generic sentence.
                        runCatching { auth.resetPasswordWithToken(temporaryAccessToken, password) }
                            .onSuccess { onComplete() }
                            .onFailure { error = it.message?.takeIf(String::isNotBlank) ?: "Could not reset password. Please try again." }
                        // This runs after both outcomes, including after onComplete returns, so
                        // the button enables again if the screen is still shown.
                        isSubmitting = false
                    }
                },
                leadingIcon = AppIcons.check,
                size = AppButtonSize.Large,
                enabled = canSave && !isSubmitting,
            )
        }
    }
}
