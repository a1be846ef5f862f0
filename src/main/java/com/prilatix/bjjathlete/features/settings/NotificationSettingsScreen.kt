/*
 * Shows a settings screen with one switch for upcoming-session reminders. The switch reads its
 * state from NotificationsManager's upcomingSessionsEnabled flow and writes changes through
 * setUpcomingSessions. Turning it on goes through toggle, which writes at once when no permission
 * is needed or it is already granted. Otherwise toggle parks the write in pendingToggle and
 * launches the POST_NOTIFICATIONS request, and the launcher callback then runs the parked writer
 * with the grant result. ToggleRow and SectionFooter only lay out the row and its caption.
 */
package com.prilatix.bjjathlete.features.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.designsystem.components.SettingsSection
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.managers.NotificationsManager

/**
 * Notification settings.
 *
 * The screen surfaces a single preference (`setUpcomingSessions`).
 */
@Composable
fun NotificationSettingsScreen(
    notificationsManager: NotificationsManager,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The switch shows this collected value, not local state, so its position follows what the
    // manager publishes after each write.
    val upcomingSessionsEnabled by notificationsManager.upcomingSessionsEnabled.collectAsStateWithLifecycle()

    // The permission result is forwarded to the pending toggle; if denied
    // the preference is written as false.
    val pendingToggle = remember { mutableStateOf<((Boolean) -> Unit)?>(null) }
    // The callback receives true or false from the system dialog, so a denial reaches the parked
    // writer as writer(false).
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        pendingToggle.value?.invoke(granted)
        // Clearing after the call keeps a later permission result from re-running a writer left
        // over from an earlier tap.
        pendingToggle.value = null
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppSpacing.small),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionSpacing),
    ) {
        SettingsSection(
            title = "Training Reminders",
        ) {
            ToggleRow(
                label = "Upcoming Sessions",
                checked = upcomingSessionsEnabled,
                onCheckedChange = { newValue ->
                    toggle(
                        context = context,
                        launcher = launcher,
                        pendingToggle = pendingToggle,
                        writer = notificationsManager::setUpcomingSessions,
                        newValue = newValue,
                    )
                },
            )
            SectionFooter(text = "Notifies you 1 hour before scheduled sessions.")
        }
    }
}

/**
 * Decides whether enabling needs a permission prompt before writing. For example, on Android 13
 * without the permission, newValue=true stores the writer and launches the request. Granting then
 * writes true, and denying writes false.
 */
private fun toggle(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    pendingToggle: MutableState<((Boolean) -> Unit)?>,
    writer: (Boolean) -> Unit,
    newValue: Boolean,
) {
    // Turning reminders off never needs a permission, so false is written straight away.
    if (!newValue) {
        writer(false)
        return
    }
    // Before API 33, POST_NOTIFICATIONS is not a runtime permission, so enabling is written
    // directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        writer(true)
        return
    }
    val granted = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.POST_NOTIFICATIONS,
    ) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        writer(true)
    } else {
        // The writer must be stored before launching, because the result arrives later in the
        // launcher callback. Nothing is written until then.
        pendingToggle.value = { writer(it) }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

@Composable
private fun ToggleRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val shape = RoundedCornerShape(AppSpacing.cornerRadiusXXLarge)
    // The 52.dp minimum height keeps the row a steady size whatever the text style or switch
    // height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppColors.secondaryBackground)
            .defaultMinSize(minHeight = 52.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the label take the leftover width, which pushes the switch to the row's
        // end.
        Text(
            text = label,
            style = AppTypography.bodyLargeRegular,
            color = AppColors.textPrimary,
            modifier = Modifier.weight(1f),
        )
        // The thumb is white in both states, so only the track colour shows whether the switch is
        // on or off.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = AppColors.successGreen,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = AppColors.tertiaryBackground,
            ),
        )
    }
}

@Composable
private fun SectionFooter(text: String) {
    // The horizontal padding indents the caption under the section's rows.
    Box(modifier = Modifier.padding(horizontal = AppSpacing.standard)) {
        Text(
            text = text,
            style = AppTypography.caption1,
            color = AppColors.textTertiary,
        )
    }
}
