/*
 * Builds an account-deletion screen where the destructive button unlocks only after the user types
 * a randomly chosen word. DeleteAccountScreen owns all the state: the chosen word, the typed
 * input, a deleting flag and an error message. It passes the word and input down to
 * ConfirmationSection, whose text field reports edits back through a callback; WarningSection
 * shows fixed content. Pressing delete launches a coroutine that calls AuthManager.deleteAccount,
 * then invokes onDeleted on success or shows the thrown message on failure. Both buttons are
 * disabled while that call runs.
 */
package com.prilatix.bjjathlete.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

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

import kotlin.random.Random

/**
 * Pool the confirmation word is drawn from; with 15 entries the random index falls in 0..14, and
 * an empty list would make Random.nextInt throw.
 */
private val ConfirmationWords = listOf(
    "Peculiar", "Absolute", "Cascade", "Vibrant", "Crimson",
    "Tranquil", "Eclipse", "Harmony", "Paradox", "Velvet",
    "Stellar", "Quantum", "Prism", "Zenith", "Mosaic",
)

/**
 * Account deletion flow. Displays a warning block, a randomly
 * selected confirmation word that the user must type to unlock the delete
 * button, and a Cancel escape hatch.
 *
 * The word is generated once per composition via `remember`.
 */
@Composable
fun DeleteAccountScreen(
    auth: AuthManager,
    onCancel: () -> Unit,
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because the draw sits inside remember, recompositions caused by typing or by the deleting
    // flag keep the same word instead of drawing a new one.
    val confirmationWord = remember { ConfirmationWords[Random.nextInt(ConfirmationWords.size)] }
    var input by remember { mutableStateOf("") }
    var isDeleting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Trims and ignores case, so for the word "Prism" an input of " prism " confirms, while
    // "Prism." or "Prisms" does not.
    val isConfirmed = input.trim().equals(confirmationWord, ignoreCase = true)

    // The Unit key runs auth.clearError once when the screen enters composition, not again on
    // later recompositions.
    LaunchedEffect(Unit) { auth.clearError() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppSpacing.large),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.extraLarge),
        horizontalAlignment = Alignment.Start,
    ) {
        WarningSection()
        ConfirmationSection(confirmationWord, input, onValueChange = { input = it })

        errorMessage?.let { msg ->
            Text(
                text = msg,
                color = AppColors.errorRed,
                style = AppTypography.footnote,
            )
        }

        AppButton(
            title = if (isDeleting) "Deleting…" else "Delete My Account",
            onClick = {
                if (isConfirmed && !isDeleting) {
                    // The onClick guard repeats the enabled condition, and isDeleting is set
                    // before the coroutine starts, so another tap arriving before the button
                    // recomposes as disabled finds the flag already true and does nothing.
                    isDeleting = true
                    errorMessage = null
                    // The scope comes from rememberCoroutineScope, so the launched call is
                    // cancelled if this screen leaves composition.
                    scope.launch {
                        try {
                            auth.deleteAccount()
                            // Reached only when deleteAccount returns without throwing.
                            onDeleted()
                        } catch (t: Throwable) {
                            // Shows the exception's own message, or this fixed text when that
                            // message is null.
                            errorMessage = t.message ?: "Account deletion failed. Try again."
                        } finally {
                            // Runs on success and on failure, so after an error both buttons
                            // re-enable and the user can retry with the same word.
                            isDeleting = false
                        }
                    }
                }
            },
            style = AppButtonStyle.Destructive,
            size = AppButtonSize.Large,
            enabled = isConfirmed && !isDeleting,
        )

        // Disabled while a deletion is in progress, so the user cannot leave through this button
        // mid-request.
        AppButton(
            title = "Cancel",
            onClick = onCancel,
            style = AppButtonStyle.Secondary,
            size = AppButtonSize.Large,
            enabled = !isDeleting,
        )
    }
}

/**
 * Shows a fixed warning card whose background uses the error colour at 30% alpha, with an
 * untinted-by-content icon that has no content description and is therefore skipped by
 * accessibility services.
 */
@Composable
private fun WarningSection() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
            .background(AppColors.backgroundError.copy(alpha = 0.3f))
            .padding(AppSpacing.standard),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = AppIcons.warning,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = AppColors.warningOrange,
        )
        Text(
            text = "This will permanently delete your account and all associated data " +
                "(progress, notes, sessions, merch orders, and more). Your data will be " +
                "retained for 30 days in case you change your mind, after which it will " +
                "be permanently erased.",
            color = AppColors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTypography.body,
        )
    }
}

/**
 * Holds no state of its own: it shows the word, uses it again as the field's placeholder, and
 * forwards every edit to the caller, which decides whether the input matches.
 */
@Composable
private fun ConfirmationSection(
    confirmationWord: String,
    input: String,
    onValueChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Type the word below to confirm deletion",
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTypography.callout,
        )
        Text(
            text = confirmationWord,
            modifier = Modifier.padding(vertical = AppSpacing.small),
            color = AppColors.errorRed,
            style = AppTypography.title2,
        )
        AppTextField(
            value = input,
            onValueChange = onValueChange,
            placeholder = confirmationWord,
        )
    }
}
