/*
 * Shows the athlete's merch order history by collecting the view model's orders state and drawing
 * a loading, error or empty view, or a filtered, newest-first list of tappable order cards. The
 * filter selections and the open state of the filter panel live in rememberSaveable state, so they
 * survive configuration changes. Only the "orderStatus" key is read, and it is matched against
 * each order's status through filterId. Each card shows the id, a local date, the summed item
 * count, the total converted from cents and a status badge, and a tap passes the order id to
 * onOrderClick.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteMerchOrder
import com.prilatix.bjjathlete.data.model.MerchOrderStatus
import com.prilatix.bjjathlete.data.model.badgeStyle
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppFilterView
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.FilterConfiguration
import com.prilatix.bjjathlete.designsystem.components.athleteOrders
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.DetailScreenLayout
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Composable
fun OrderHistoryScreen(
    onBack: () -> Unit,
    viewModel: OrdersViewModel,
    onOrderClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps one configuration instance across recompositions instead of building it again
    // each time.
    val filterConfig = remember { FilterConfiguration.athleteOrders() }
    // Maps a filter key to the picked option id, where a missing key or a null value means nothing
    // is picked for that key.
    var filterValues by rememberSaveable { mutableStateOf<Map<String, String?>>(emptyMap()) }
    var showFilter by rememberSaveable { mutableStateOf(false) }
    // ofPattern without a locale takes month abbreviations from the device's default locale.
    val dateFormat = DateTimeFormatter.ofPattern("d MMM yyyy")
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED.
    val ordersState by viewModel.orders.collectAsStateWithLifecycle()

    DetailScreenLayout(title = "My orders", onBack = onBack, modifier = modifier) {
        AppFilterView(
            filterConfig,
            filterValues,
            onSelectionsChange = { filterValues = it },
            showFilter,
            onExpandedChange = { showFilter = it }
        )

        // Binding the delegated state to a local val lets the Error and Success branches
        // smart-cast it.
        when (val state = ordersState) {
            UiState.Loading -> LoadingView()
            is UiState.Error -> ErrorView(
                title = "Couldn't load orders",
                body = state.error.userMessage(),
                onAction = viewModel::retry,
            )
            UiState.Empty -> EmptyStateView(
                title = "No orders yet",
                body = "Order from the shop and your history will appear here.",
            )
            is UiState.Success -> {
                // Orders with a null createdAt sort last, because nulls compare lowest and the
                // order is reversed. A picked status keeps only its orders.
                val status = filterValues["orderStatus"]
                // An Unknown status maps to a null filterId, so such orders never match a picked
                // status and appear only when no status is picked.
                val orders = state.data
                    .filter { status == null || it.status.filterId() == status }
                    .sortedByDescending { it.createdAt }
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small), modifier = Modifier.fillMaxWidth()) {
                    // Each createdAt instant is turned into a calendar date in the device's
                    // default time zone, so the shown day follows local time. A null createdAt
                    // shows a dash.
                    orders.forEach { order ->
                        val dateStr = order.createdAt
                            ?.atZone(ZoneId.systemDefault())
                            ?.toLocalDate()
                            ?.format(dateFormat) ?: "—"
                        OrderRow(order = order, dateStr = dateStr, onClick = { onOrderClick(order.id) })
                    }
                }
            }
        }
    }
}

/**
 * Draws one order card with an icon tile, a text column and a status badge, and the whole card is
 * the tap target.
 */
@Composable
private fun OrderRow(order: AthleteMerchOrder, dateStr: String, onClick: () -> Unit) {
    // Clipping before the background rounds the fill, and clickable comes before padding so the
    // padded edge also takes taps.
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.standard),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
            .background(AppColors.cardBackground)
            .clickable(onClick = onClick)
            .padding(AppSpacing.standard),
    ) {
        Box(
            modifier = Modifier
                .size(AppSpacing.iconHero)
                .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                .background(AppColors.tertiaryBackground),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription marks the bag icon as decorative for accessibility
            // services.
            Icon(AppIcons.bag, contentDescription = null, tint = AppColors.textTertiary, modifier = Modifier.size(AppSpacing.iconLarge))
        }
        // weight(1f) gives the text column all leftover width, which pushes the badge to the
        // trailing edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
            Text("Order #${order.id}", style = AppTypography.bodyMedium, color = AppColors.textPrimary)
            // Sums quantities, not lines, so two lines with quantities 2 and 1 read "3 item(s)",
            // and an empty item list reads 0.
            val itemCount = order.items.sumOf { it.quantity }
            Text("$dateStr · $itemCount item(s)", style = AppTypography.caption, color = AppColors.textSecondary)
            // totalCents 123456 becomes 1234.56 and formats as "$1,234.56"; the grouping and
            // decimal marks follow the default locale.
            Text("\$${"%,.2f".format(order.totalCents / 100.0)}", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
        }
        AppBadge(value = order.status.displayLabel(), style = order.status.badgeStyle())
    }
}

/** The id of this status's option in the orders filter ([FilterConfiguration.Companion.athleteOrders]). */
private fun MerchOrderStatus.filterId(): String? = when (this) {
    MerchOrderStatus.PreOrdered -> "preordered"
    MerchOrderStatus.Ordered -> "ordered"
    MerchOrderStatus.ReadyForPickup -> "ready"
    MerchOrderStatus.Satisfied -> "satisfied"
    MerchOrderStatus.Cancelled -> "cancelled"
    // Unknown has no option in the filter, so it gets no id.
    MerchOrderStatus.Unknown -> null
}
