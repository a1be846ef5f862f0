/*
 * Shows one event's details. A screen-level composable gets a view model tied to the event id and
 * collects its UiState. It then picks loading, not-found, error-with-retry or content. The content
 * is two cards built from the same loaded event, and InfoRow lays out their label/value lines. The
 * top-bar title falls back to "Event" until the event has loaded.
 */
package com.prilatix.bjjathlete.features.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteEvent
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppBadgeStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.DetailScreenLayout
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView
import java.time.format.DateTimeFormatter

/**
 * Event detail screen. Loads the [AthleteEvent] for [eventId] through
 * [AthleteEventDetailViewModel] and shows a header card (kind badge, name,
 * date) and an info card (location, type, status, and optional cost).
 */
@Composable
fun EventDetailScreen(
    eventId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Putting eventId in the key gives each event its own view model instance under the same
    // owner. The factory's initializer only runs when no instance exists yet for that key.
    val viewModel: AthleteEventDetailViewModel = viewModel(
        key = "athlete-event-detail-$eventId",
        factory = viewModelFactory {
            initializer { AthleteEventDetailViewModel(eventId = eventId) }
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so the state is not updated while
    // the screen is in the background.
    val eventState by viewModel.event.collectAsStateWithLifecycle()
    // Non-null only for a Success with data. The title uses it, so Loading, Empty and Error all
    // show the fallback title.
    val event = (eventState as? UiState.Success)?.data

    DetailScreenLayout(
        title = event?.name ?: "Event",
        onBack = onBack,
        modifier = modifier,
    ) {
        // Binding the state to s lets the Error branch read s.error through a smart cast.
        when (val s = eventState) {
            UiState.Loading -> LoadingView()
            // Empty and a Success carrying null data both end in this same not-found view.
            UiState.Empty -> EmptyStateView("Event not found", body = "It may have been removed.")
            is UiState.Error -> ErrorView("Couldn't load event", body = s.error.userMessage(), onAction = viewModel::retry)
            is UiState.Success -> if (event == null) {
                // Repeats the Empty branch's message, so a null payload looks the same to the user
                // as a missing event.
                EmptyStateView("Event not found", body = "It may have been removed.")
            } else {
                EventHeaderCard(event)
                EventInfoCard(event)
            }
        }
    }
}

@Composable
private fun EventHeaderCard(event: AthleteEvent) {
    // Kept across recompositions. Day and month names follow the default locale, and the day has
    // no leading zero, e.g. a Tuesday, 4 March renders as "Tue, 4 Mar".
    val dateFormatter = remember { DateTimeFormatter.ofPattern("EEE, d MMM") }
    AppCard {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            // Competitions get the Error badge style to stand out; all other events use Info.
            AppBadge(
                value = if (event.isCompetition) "Competition" else "Event",
                style = if (event.isCompetition) AppBadgeStyle.Error else AppBadgeStyle.Info,
            )
            Text(event.name, color = AppColors.textPrimary, style = AppTypography.heading3)
            Text(
                event.date.format(dateFormatter),
                color = AppColors.textSecondary,
                style = AppTypography.bodyRegular,
            )
        }
    }
}

@Composable
private fun EventInfoCard(event: AthleteEvent) {
    AppCard {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            // A null or blank location leaves out the row entirely rather than showing an empty
            // value.
            event.location?.takeIf { it.isNotBlank() }?.let { InfoRow("Location", it) }
            InfoRow("Type", event.kind.displayLabel)
            InfoRow("Status", event.status.displayLabel)
            // A null cost drops the row. Otherwise it shows two decimals in the default locale
            // with no currency sign, e.g. 25.0 becomes "25.00", or "25,00" in comma-decimal
            // locales.
            event.cost?.let { InfoRow("Cost", "%.2f".format(it)) }
        }
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    // SpaceBetween across the full width pins the label to the start and the value to the end.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(label, color = AppColors.textTertiary, style = AppTypography.subheadline)
        Text(value, color = AppColors.textPrimary, style = AppTypography.bodyMedium)
    }
}
