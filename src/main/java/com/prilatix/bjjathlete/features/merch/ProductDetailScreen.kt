/*
 * Shows one merch product and lets the user pick a variant, size and quantity, then place an order
 * or a pre-order. A ProductDetailViewModel tied to the product id supplies two flows: a product
 * UiState, which picks the loading, empty, error or product view, and an order SubmitState, which
 * drives the button and the error text. Variant, size and quantity are local Compose state that
 * start over when the loaded product id changes. Price, stock and the button's behaviour all come
 * from the selected size, and a successful order is consumed before the onOrderPlaced callback
 * runs.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.designsystem.components.AppButton
import com.prilatix.bjjathlete.designsystem.components.AppButtonStyle
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.DetailScreenLayout
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.FlowLayout
import com.prilatix.bjjathlete.shared.components.LoadingView

@Composable
fun ProductDetailScreen(
    productId: String,
    onBack: () -> Unit,
    onOrderPlaced: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The key holds one ViewModel per product id in the store. Without it, viewModel() keys by
    // class name, so opening a second product would reuse the first product's instance and its id.
    val viewModel: ProductDetailViewModel = viewModel(
        key = "product-detail-$productId",
        factory = viewModelFactory { initializer { ProductDetailViewModel(productId) } },
    )
    val state by viewModel.product.collectAsStateWithLifecycle()
    // This is null unless the state is Success, so the title and the remember keys below fall back
    // while loading or on error.
    val product = (state as? UiState.Success)?.data

    // Keyed on product?.id: while loading the key is null and nothing is selected. When Success
    // arrives the key changes and the first variant becomes the default.
    var selectedVariant by remember(product?.id) { mutableStateOf(product?.variants?.firstOrNull()) }
    // Also keyed on the selected variant, so a new variant recomputes the default to that
    // variant's first size. It is null if the variant has no sizes.
    var selectedSize by remember(product?.id, selectedVariant?.id) { mutableStateOf(selectedVariant?.sizes?.firstOrNull()) }
    // The quantity goes back to 1 whenever a different product id is loaded.
    var quantity by remember(product?.id) { mutableStateOf(1) }
    val orderState by viewModel.orderState.collectAsStateWithLifecycle()
    // The effect restarts on each new orderState value, but only Success acts. The ViewModel is
    // told the success was consumed before the screen is asked to navigate away.
    LaunchedEffect(orderState) {
        if (orderState is SubmitState.Success) {
            viewModel.consumeOrderSuccess()
            onOrderPlaced()
        }
    }

    DetailScreenLayout(title = product?.name ?: "Product", onBack = onBack, modifier = modifier) {
        when (val current = state) {
            UiState.Loading -> LoadingView()
            UiState.Empty -> EmptyStateView(title = "Product not found")
            is UiState.Error -> ErrorView(
                title = "Couldn't load product",
                body = current.error.userMessage(),
                onAction = viewModel::retry,
            )
            is UiState.Success -> {
                // A Success with no data shows the same empty view, and the labelled return ends
                // the content lambda so nothing below uses a null product.
                if (product == null) {
                    EmptyStateView(title = "Product not found")
                    return@DetailScreenLayout
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .clip(RoundedCornerShape(AppSpacing.cornerRadiusLarge))
                        .background(AppColors.tertiaryBackground),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(AppIcons.bag, contentDescription = null, modifier = Modifier.size(AppSpacing.iconHero), tint = AppColors.textTertiary)
                }

                AppCard {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small), horizontalAlignment = Alignment.Start) {
                        Text(product.name, style = AppTypography.heading3, color = AppColors.textPrimary)
                        product.category?.name?.let { Text(it, style = AppTypography.caption, color = AppColors.textSecondary) }
                        product.description
                            ?.takeIf(String::isNotBlank)
                            ?.let { Text(it, style = AppTypography.bodyRegular, color = AppColors.textSecondary) }
                    }
                }

                // The variant picker is left out entirely when the product has no variants.
                if (product.variants.isNotEmpty()) {
                    Text(text = "Variant", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                    FlowLayout {
                        product.variants.forEach { variant ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                                    .clickable {
                                        // Picking a variant also resets the size to that variant's
                                        // first size, so a size from another variant never stays
                                        // selected.
                                        selectedVariant = variant
                                        selectedSize = variant.sizes.firstOrNull()
                                    },
                            ) {
                                // A tag is filled when its id matches the current selection. It is
                                // compared by id rather than by object.
                                TagView(text = variant.name, color = AppColors.primaryBlue, filled = variant.id == selectedVariant?.id)
                            }
                        }
                    }
                }

                // With no variant selected, orEmpty gives an empty list, so the size section is
                // hidden and no size can be chosen.
                val sizes = selectedVariant?.sizes.orEmpty()
                if (sizes.isNotEmpty()) {
                    Text(text = "Size", style = AppTypography.sectionHeader, color = AppColors.textPrimary)
                    FlowLayout {
                        sizes.forEach { size ->
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
                                    .clickable { selectedSize = size },
                            ) {
                                TagView(text = size.sizeLabel, color = AppColors.primaryBlue, filled = size.id == selectedSize?.id)
                            }
                        }
                    }
                }

                AppCard {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Quantity", style = AppTypography.bodyMedium, color = AppColors.textPrimary)
                        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium), verticalAlignment = Alignment.CenterVertically) {
                            // The quantity never drops below 1. This code sets no upper limit on
                            // increments.
                            QuantityButton(AppIcons.remove) { if (quantity > 1) quantity -= 1 }
                            Text("$quantity", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
                            QuantityButton(AppIcons.add) { quantity += 1 }
                        }
                    }
                }

                // Without a selected size, price at the cheapest size of any variant
                val fallbackPrice = product.variants.flatMap { it.sizes }.minOfOrNull { it.priceCents } ?: 0L
                // Example: sizes priced 2500 and 3000 cents with none selected gives 2500. A
                // product with no sizes at all prices at 0.
                val unitPrice = selectedSize?.priceCents ?: fallbackPrice
                // The total is in cents: 2500 × 3 = 7500.
                val total = unitPrice * quantity
                // With no selected size the stock counts as 0, so the item is treated as out of
                // stock.
                val inStock = (selectedSize?.stockOnHand ?: 0) > 0
                // A pre-order is offered only when the selected size allows it and has no stock on
                // hand.
                val canPreorder = selectedSize?.allowPreorder == true && !inStock

                AppCard {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("Total", style = AppTypography.bodyLargeBold, color = AppColors.textPrimary)
                            // Cents become dollars with grouping and two decimals, using the
                            // device's default locale: 123456 shows as 1,234.56.
                            Text("$${String.format("%,.2f", total / 100.0)}", style = AppTypography.heading3, color = AppColors.textPrimary)
                        }
                        // The label reads Pre-order whenever the item is out of stock, even when
                        // the button is disabled. Disabling the button during Submitting prevents
                        // duplicate orders, and the click does nothing if no size is selected.
                        AppButton(
                            title = if (inStock) "Place order" else "Pre-order",
                            onClick = { selectedSize?.let { viewModel.placeOrder(it.id, quantity, preorder = !inStock) } },
                            enabled = (inStock || canPreorder) && orderState !is SubmitState.Submitting,
                            modifier = Modifier.fillMaxWidth(),
                            style = AppButtonStyle.Primary,
                        )
                        (orderState as? SubmitState.Error)?.let { Text(it.message, style = AppTypography.footnote, color = AppColors.errorRed) }
                    }
                }
            }
        }
    }
}

/**
 * This is a 32 dp round icon button whose whole background area responds to taps. It is used for
 * the quantity minus and plus controls.
 */
@Composable
private fun QuantityButton(vector: ImageVector, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(AppColors.tertiaryBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The content description is null, so screen readers get no label for the minus and plus
        // icons.
        Icon(vector, contentDescription = null, modifier = Modifier.size(AppSpacing.iconSmall), tint = AppColors.textPrimary)
    }
}
