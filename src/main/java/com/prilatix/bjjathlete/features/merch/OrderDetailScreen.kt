/*
 * Shows one merch order from a per-order ViewModel and maps its UiState to loading, not found, an
 * error with retry, or the order itself inside the shared detail layout. The success view stacks a
 * header card with date, status badge, customer and notes, then one card per line item, then a
 * total card. Prices arrive as whole cents and become a dollar string in formatCents at display
 * time.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.badgeStyle
import com.prilatix.bjjathlete.data.model.displayLabel
import com.prilatix.bjjathlete.designsystem.components.AppBadge
import com.prilatix.bjjathlete.designsystem.components.AppCard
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
fun OrderDetailScreen(
    orderId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed by orderId so each order gets its own ViewModel, as product detail does.
    val viewModel: OrderDetailViewModel = viewModel(
        key = "order-detail-$orderId",
        factory = viewModelFactory { initializer { OrderDetailViewModel(orderId) } },
    )
    // collectAsStateWithLifecycle collects only while the screen is at least started, and it
    // resumes from the flow's latest value when the screen returns.
    val state by viewModel.order.collectAsStateWithLifecycle()

    // The title uses the raw orderId, so it shows before the order loads and in every state.
    DetailScreenLayout(title = "Order #$orderId", onBack = onBack, modifier = modifier) {
        when (val current = state) {
            UiState.Loading -> LoadingView()
            // Empty is read as the order not existing, and no action is offered. The error state,
            // by contrast, wires retry to the ViewModel.
            UiState.Empty -> EmptyStateView(title = "Order not found")
            is UiState.Error -> ErrorView(
                title = "Couldn't load order",
                body = current.error.userMessage(),
                onAction = viewModel::retry,
            )
            is UiState.Success -> {
                val order = current.data
                AppCard {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A null createdAt shows a dash. Otherwise the value is placed in the
                            // device's default zone, its date is taken and formatted as day, short
                            // month and four-digit year.
                            val date = order.createdAt
                                ?.atZone(ZoneId.systemDefault())
                                ?.toLocalDate()
                                ?.format(DateTimeFormatter.ofPattern("d MMM yyyy")) ?: "—"
                            Text(date, style = AppTypography.caption, color = AppColors.textSecondary)
                            // SpaceBetween pins the date to the left and the status badge to the
                            // right.
                            AppBadge(value = order.status.displayLabel(), style = order.status.badgeStyle())
                        }
                        // A null customer name omits the line entirely rather than showing a
                        // placeholder.
                        order.customerName?.let { Text(it, style = AppTypography.bodyMedium, color = AppColors.textPrimary) }
                        // Blank notes are hidden, not shown as empty text.
                        order.notes.takeIf(String::isNotBlank)
                            ?.let { Text(it, style = AppTypography.bodyRegular, color = AppColors.textSecondary) }
                    }
                }

                Text(text = "Items", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                // Each item gets its own card, in list order. An empty item list leaves only the
                // Items header above the total.
                order.items.forEach { item ->
                    AppCard {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(AppSpacing.extraSmall)) {
                                // A missing product name falls back to the word Item.
                                Text(item.productName ?: "Item", style = AppTypography.bodyMedium, color = AppColors.textPrimary)
                                // Only the parts present are joined, e.g. "Black · M" or just "M".
                                Text(
                                    listOfNotNull(item.variantName, item.sizeLabel).joinToString(" · "),
                                    style = AppTypography.caption,
                                    color = AppColors.textSecondary,
                                )
                            }
                            // Shows quantity times unit price, not a line total, so two items at
                            // 1500 cents read 2 × $15.00. formatCents formats with the default
                            // locale, so grouping and decimal marks follow the device.
                            Text("${item.quantity} × ${formatCents(item.unitPriceCents)}", style = AppTypography.bodyMedium, color = AppColors.textPrimary)
                        }
                    }
                }

                AppCard {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Total", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
                        // The server's total is shown as sent, never summed from the items.
                        Text(formatCents(order.totalCents), style = AppTypography.heading3, color = AppColors.textPrimary)
                    }
                }
            }
        }
    }
}

// Cents to dollars with grouping, e.g. 123456 → "$1,234.56", as the order list shows them.
private fun formatCents(cents: Long): String = "\$${"%,.2f".format(cents / 100.0)}"
