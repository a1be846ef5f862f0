/*
 * Renders a sign-up form whose five text fields live in saveable local state, while loading, error
 * and verification state are read from the AuthManager's flows. Editing any field clears both the
 * local form error and the manager's error, so an old message disappears on the next keystroke.
 * The submit button is enabled only while the form checks pass and no request is running; pressing
 * it either sets a local mismatch message or launches signUp. Moving on to verification is driven
 * by an effect keyed on the manager's verification state, not by the button itself.
 */
package com.prilatix.bjjathlete.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.AuthManager
import kotlinx.coroutines.launch

/**
 * Athlete self-signup form with an optional gym referral code. Hands off to email
 * verification once the auth manager reports a pending verification address.
 */
@Composable
fun RegisterScreen(
    auth: AuthManager,
    onBack: () -> Unit,
    onNeedsVerification: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so these values follow the manager
    // only while the screen is visible.
    val isLoading by auth.isLoading.collectAsStateWithLifecycle()
    val authError by auth.error.collectAsStateWithLifecycle()
    val needsVerification by auth.needsEmailVerification.collectAsStateWithLifecycle()
    val pendingEmail by auth.pendingVerificationEmail.collectAsStateWithLifecycle()

    // rememberSaveable keeps the typed text across configuration changes and recreated state.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }
    var gymCode by rememberSaveable { mutableStateOf("") }

    // Held with plain remember, so it is lost on recreation; when set, it is shown in place of
    // authError.
    var formError by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Name and email need some non-whitespace text, and the raw password must be at least 8
    // characters and equal its confirmation. For example, "abc12345" with a matching confirmation
    // passes, but "abc1234" (7 characters) does not. The gym code plays no part here, so it may
    // stay empty.
    val canSubmit = name.trim().isNotEmpty() &&
        email.trim().isNotEmpty() &&
        password.length >= 8 &&
        password == confirmPassword

    // Restarts whenever either key changes and calls back only when both are set.
    LaunchedEffect(needsVerification, pendingEmail) {
        if (needsVerification && pendingEmail != null) {
            // The !! is needed because delegated properties cannot be smart-cast, even after the
            // null check above.
            onNeedsVerification(pendingEmail!!)
        }
    }

    AuthScreenScaffold(
        title = "Join your gym",
        subtitle = "Track your training, schedule, and payments.",
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.large),
            horizontalAlignment = Alignment.Start,
        ) {
            // Every field's onValueChange stores the text, resets formError and calls
            // auth.clearError(), so the banner clears as soon as the user edits anything.
            LabeledField(label = "Your name") {
                AppTextField(
                    value = name,
                    onValueChange = { name = it; formError = null; auth.clearError() },
                    placeholder = "Athlete name",
                    leadingIcon = AppIcons.person,
                )
            }
            LabeledField(label = "Email") {
                AppTextField(
                    value = email,
                    onValueChange = { email = it; formError = null; auth.clearError() },
                    placeholder = "you@example.com",
                    leadingIcon = AppIcons.person,
                )
            }
            LabeledField(label = "Password") {
                AppTextField(
                    value = password,
                    onValueChange = { password = it; formError = null; auth.clearError() },
                    placeholder = "At least 8 characters",
                    leadingIcon = AppIcons.lock,
                    isSecure = true,
                )
            }
            LabeledField(label = "Confirm password") {
                AppTextField(
                    value = confirmPassword,
                    onValueChange = { confirmPassword = it; formError = null; auth.clearError() },
                    placeholder = "Re-enter password",
                    leadingIcon = AppIcons.lock,
                    isSecure = true,
                )
            }
            // Optional, so this field is left out of canSubmit and its text is forwarded as typed.
            LabeledField(label = "Gym referral code (optional)") {
                AppTextField(
                    value = gymCode,
                    onValueChange = { gymCode = it; formError = null; auth.clearError() },
                    placeholder = "PRILATIX-1234",
                    leadingIcon = AppIcons.star,
                )
            }

            (formError ?: authError)?.let { AuthErrorBanner(it) }

            // Disabled while isLoading, which blocks a second submit during a running sign-up.
            AppButton(
                title = if (isLoading) "Creating account…" else "Create account",
                onClick = {
                    if (password != confirmPassword) {
                        // Set locally without calling the manager, so no sign-up request is made
                        // for this case.
                        formError = "Passwords do not match."
                    } else {
                        // gymCode is passed through even when empty. Launched in the composition
                        // scope; the sign-up itself runs on in the auth service's scope if the
                        // screen leaves composition.
                        scope.launch { auth.signUp(email, password, name, gymCode) }
                    }
                },
                leadingIcon = AppIcons.add,
                size = AppButtonSize.Large,
                enabled = canSubmit && !isLoading,
            )
        }
    }
}

/**
 * A small caption label stacked above a control.
 */
@Composable
private fun LabeledField(label: String, content: @Composable () -> Unit) {
    // Places the label above its control with an extra-small gap, both aligned to the start edge.
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        AuthFieldLabel(label)
        // Drawn after the label, so the caption always sits above the control.
        content()
    }
}
