/*
 * Shows a sign-in form whose loading and error state are collected from AuthManager's flows with
 * lifecycle awareness, while the typed email and password live in local saveable state. Every edit
 * updates that state and calls clearError, so a shown error disappears as soon as the user types.
 * Submitting launches signIn in a coroutine scoped to this composition, and the button stays
 * disabled while isLoading is true.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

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
 * Sign-in form with email and password fields, a "Forgot password?" link and a
 * sign-in button that calls [AuthManager.signIn]. Editing either field clears the
 * current error.
 */
@Composable
fun LoginScreen(
    auth: AuthManager,
    onBack: () -> Unit,
    onForgotPassword: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isLoading by auth.isLoading.collectAsStateWithLifecycle()
    val error by auth.error.collectAsStateWithLifecycle()

    // rememberSaveable keeps the typed text across configuration changes, since a String can be
    // stored in saved state.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // Coroutines launched here are cancelled when this screen leaves composition, which would also
    // cancel a signIn still in flight.
    val scope = rememberCoroutineScope()
    // Only the email is trimmed for this check, so an email of "   " keeps the button disabled,
    // while a password of " " counts as filled.
    val canSubmit = email.trim().isNotEmpty() && password.isNotEmpty()

    AuthScreenScaffold(
        title = "Welcome back",
        subtitle = "Sign in to continue coaching your gym.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.large)) {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("Email")
                AppTextField(value = email, onValueChange = { email = it; auth.clearError() },
                    placeholder = "you@gym.com", leadingIcon = AppIcons.person)
            }
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                AuthFieldLabel("Password")
                AppTextField(value = password, onValueChange = { password = it; auth.clearError() },
                    placeholder = "Your password", leadingIcon = AppIcons.lock, isSecure = true)
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Forgot password?",
                    modifier = Modifier
                        .clickable(onClick = onForgotPassword)
                        .padding(AppSpacing.extraSmall),
                    color = AppColors.primaryBlue,
                    style = AppTypography.caption1,
                )
            }

            // The banner is composed only while the collected error is non-null, and clearError
            // from either field removes it.
            error?.let { AuthErrorBanner(it) }

            // The button is enabled only when both fields are filled and no sign-in is loading;
            // for example, filled fields with isLoading true show "Signing in…" disabled.
            AppButton(
                title = if (isLoading) "Signing in…" else "Sign in",
                onClick = { scope.launch { auth.signIn(email, password) } },
                trailingIcon = AppIcons.send,
                size = AppButtonSize.Large,
                enabled = canSubmit && !isLoading,
            )
        }
    }
}
