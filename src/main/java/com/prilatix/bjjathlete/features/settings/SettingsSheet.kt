/*
 * Presents a settings bottom sheet that switches between a root list and sub-screens through one
 * in-memory destination value. The sheet title, the cancel action, the back handler and the body
 * all read that value. The root list reads each manager's state flows, shows them as dropdowns and
 * rows, and writes choices straight back through the managers' setters. Sub-screens get a callback
 * that resets the destination to the root. Sign-out goes through a confirmation dialog and a
 * coroutine, and the privacy page and support email open through intents whose launch failures are
 * caught.
 */
package com.prilatix.bjjathlete.features.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.designsystem.components.AppDropdown
import com.prilatix.bjjathlete.designsystem.components.AppDropdownOption
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.SettingsActionRow
import com.prilatix.bjjathlete.designsystem.components.SettingsRow
import com.prilatix.bjjathlete.designsystem.components.SettingsSection
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.features.ai.AiActionHistoryViewModel
import com.prilatix.bjjathlete.features.ai.AiConversationHistoryViewModel
import com.prilatix.bjjathlete.features.ai.AiHistoryScreen
import com.prilatix.bjjathlete.features.ai.AiSettingsScreen
import com.prilatix.bjjathlete.features.ai.AiSettingsViewModel
import com.prilatix.bjjathlete.managers.AiSettingsManager
import com.prilatix.bjjathlete.managers.AppLanguage
import com.prilatix.bjjathlete.managers.AppTheme
import com.prilatix.bjjathlete.managers.AuthManager
import com.prilatix.bjjathlete.managers.CurrencyManager
import com.prilatix.bjjathlete.managers.LanguageManager
import com.prilatix.bjjathlete.managers.NotificationsManager
import com.prilatix.bjjathlete.managers.ThemeManager
import com.prilatix.bjjathlete.managers.UnitsManager
import com.prilatix.bjjathlete.managers.WeightUnit
import com.prilatix.bjjathlete.shared.components.AppModalBottomSheet
import com.prilatix.bjjathlete.shared.components.FormSheetLayout
import kotlinx.coroutines.launch

private const val PRIVACY_POLICY_URL = "http://app-site.example/privacy-policy"
private const val SUPPORT_EMAIL = "support@app-site.example"

@Composable
fun SettingsSheet(
    auth: AuthManager,
    themeManager: ThemeManager,
    languageManager: LanguageManager,
    unitsManager: UnitsManager,
    currencyManager: CurrencyManager,
    notificationsManager: NotificationsManager,
    aiSettingsManager: AiSettingsManager,
    aiSettingsViewModel: AiSettingsViewModel,
    aiHistoryViewModel: AiConversationHistoryViewModel,
    aiActionHistoryViewModel: AiActionHistoryViewModel,
    onDismiss: () -> Unit,
    onOpenDesignSystem: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held with remember, so it survives recomposition but starts again at Root whenever this
    // composable leaves and re-enters composition.
    var destination by remember { mutableStateOf<SettingsDestination>(SettingsDestination.Root) }
    var showSignOutDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Back is intercepted only on a sub-screen, where it steps up to the root; at the root it is
    // left to whatever handles back further out.
    BackHandler(destination != SettingsDestination.Root) {
        destination = SettingsDestination.Root
    }

    AppModalBottomSheet(onDismiss = onDismiss, modifier = modifier) {
        // Because this when is an expression with no else branch, it must cover every
        // SettingsDestination, so a new destination will not compile until it gets a title here
        // and a screen in the body below.
        val title = when (destination) {
            SettingsDestination.Root -> "Settings"
            SettingsDestination.Notifications -> "Notifications"
            SettingsDestination.AiConfig -> "AI assistant"
            SettingsDestination.AiHistory -> "AI history"
            SettingsDestination.DeleteAccount -> "Delete Account"
        }
        // Cancel behaves like back: on the root it closes the whole sheet, and on any sub-screen
        // it only returns to the root.
        FormSheetLayout(
            title = title,
            onCancel = {
                if (destination == SettingsDestination.Root) onDismiss() else destination = SettingsDestination.Root
            },
        ) {
            when (destination) {
                // The auth loading flag is collected only while the root is shown, because only
                // the root's account rows use it.
                SettingsDestination.Root -> SettingsRoot(
                    themeManager = themeManager,
                    languageManager = languageManager,
                    unitsManager = unitsManager,
                    currencyManager = currencyManager,
                    notificationsManager = notificationsManager,
                    aiSettingsManager = aiSettingsManager,
                    isLoading = auth.isLoading.collectAsStateWithLifecycle().value,
                    onNavigate = { destination = it },
                    onSignOut = { showSignOutDialog = true },
                    onPrivacy = { context.openExternalUrl(PRIVACY_POLICY_URL) },
                    onSupport = { context.openSupportEmail(SUPPORT_EMAIL) },
                    onOpenDesignSystem = onOpenDesignSystem,
                )
                SettingsDestination.Notifications -> NotificationSettingsScreen(notificationsManager)
                SettingsDestination.AiConfig -> AiSettingsScreen(aiSettingsViewModel, { destination = SettingsDestination.Root })
                SettingsDestination.AiHistory -> AiHistoryScreen(aiHistoryViewModel, aiActionHistoryViewModel, { destination = SettingsDestination.Root })
                // Delete Account gets both callbacks: one to return to the root and one to close
                // the whole sheet.
                SettingsDestination.DeleteAccount -> DeleteAccountScreen(auth, { destination = SettingsDestination.Root }, onDismiss)
            }
        }
    }

    // Confirmation shown before signing out
    if (showSignOutDialog) {
        // The dialog sits outside the sheet and depends only on its own flag. Confirming clears
        // that flag first, so the dialog closes at once. The sheet is dismissed only after signOut
        // returns, so it stays open while sign-out runs, and it is not dismissed if signOut
        // throws. The coroutine runs in the composition scope, which is cancelled if SettingsSheet
        // leaves composition.
        AlertDialog(
            onDismissRequest = { showSignOutDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showSignOutDialog = false
                    scope.launch { auth.signOut(); onDismiss() }
                }) { Text("Sign Out") }
            },
            dismissButton = {
                TextButton(onClick = { showSignOutDialog = false }) { Text("Cancel") }
            },
            title = { Text("Sign Out") },
            text = { Text("Are you sure you want to sign out?") },
            containerColor = AppColors.background,
            titleContentColor = AppColors.textPrimary,
            textContentColor = AppColors.textSecondary,
        )
    }
}

/**
 * Keeps no state of its own: it reads the managers' flows, and all navigation and account actions
 * go back to the caller through the callbacks.
 */
@Composable
private fun SettingsRoot(
    themeManager: ThemeManager,
    languageManager: LanguageManager,
    unitsManager: UnitsManager,
    currencyManager: CurrencyManager,
    notificationsManager: NotificationsManager,
    aiSettingsManager: AiSettingsManager,
    isLoading: Boolean,
    onNavigate: (SettingsDestination) -> Unit,
    onSignOut: () -> Unit,
    onPrivacy: () -> Unit,
    onSupport: () -> Unit,
    onOpenDesignSystem: () -> Unit,
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and a new value from
    // any of them recomposes the whole list.
    val theme by themeManager.currentTheme.collectAsStateWithLifecycle()
    val language by languageManager.currentLanguage.collectAsStateWithLifecycle()
    val weightUnit by unitsManager.weightUnit.collectAsStateWithLifecycle()
    val currency by currencyManager.selectedCurrency.collectAsStateWithLifecycle()
    val hasAnyEnabled by notificationsManager.hasAnyEnabled.collectAsStateWithLifecycle()
    val aiSettings by aiSettingsManager.settings.collectAsStateWithLifecycle()

    SettingsSection(title = "Appearance") {
        // Options come from the enum entries in declaration order. The current value is selected
        // by equality, and a choice goes straight to the manager's setter.
        AppDropdown("Theme", AppTheme.entries.map { AppDropdownOption(it, it.rawValue) }, theme, themeManager::setTheme)
    }
    SettingsSection(title = "Language") {
        AppDropdown("Language", AppLanguage.entries.map { AppDropdownOption(it, it.displayName) }, language, languageManager::setLanguage)
    }
    SettingsSection(title = "Units & Format") {
        AppDropdown("Weight Unit", WeightUnit.entries.map { AppDropdownOption(it, it.displayName) }, weightUnit, unitsManager::setWeightUnit)
    }
    SettingsSection(title = "Currency") {
        AppDropdown(
            title = "Currency",
            options = CurrencyManager.supportedCurrencies.map { AppDropdownOption(it, "${it.symbol} ${it.name}") },
            selection = currency,
            onSelectionChange = { currencyManager.setCurrency(it) },
        )
    }
    SettingsSection(title = "Notifications") {
        // The check mark mirrors whether any notification is enabled; tapping the row only
        // navigates and does not toggle anything.
        SettingsRow("Notification Settings", AppIcons.notifications, checked = hasAnyEnabled, onClick = { onNavigate(SettingsDestination.Notifications) })
    }
    SettingsSection(title = "AI Manager") {
        // The row is checked only when the AI context holds non-whitespace text.
        SettingsRow("AI Configuration", AppIcons.settings, checked = aiSettings.context.isNotBlank(), onClick = { onNavigate(SettingsDestination.AiConfig) })
        // Passes no checked value, unlike the rows above.
        SettingsRow("AI History", AppIcons.history, onClick = { onNavigate(SettingsDestination.AiHistory) })
    }
    SettingsSection(title = "About") {
        SettingsRow("Privacy Policy", AppIcons.handRaised, onClick = onPrivacy)
        SettingsRow("Terms of Service", AppIcons.document, onClick = {})
        SettingsRow("Contact Support", AppIcons.email, onClick = onSupport)
        SettingsRow("Design System", AppIcons.star, onClick = onOpenDesignSystem)
    }
    SettingsSection(title = "Account") {
        // While auth is loading, the sign-out label becomes "Loading…" and both account rows are
        // disabled, so neither sign-out nor deletion can start during an auth operation.
        SettingsActionRow(if (isLoading) "Loading…" else "Sign Out", isEnabled = !isLoading, isLoading = isLoading, onClick = onSignOut)
        SettingsActionRow("Delete Account", isDestructive = true, isEnabled = !isLoading, onClick = { onNavigate(SettingsDestination.DeleteAccount) })
    }
}

/**
 * runCatching catches launch failures, such as ActivityNotFoundException when no app handles the
 * URL, and callers ignore the returned Result. FLAG_ACTIVITY_NEW_TASK lets the launch work from a
 * context that is not an Activity.
 */
private fun Context.openExternalUrl(url: String) = runCatching {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

private fun Context.openSupportEmail(email: String) = runCatching {
    // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The address is inserted
    // into the URI unencoded, and a failed launch is caught in the same way as for the URL helper.
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
