/*
 * Renders a merch storefront with a "My orders" row, a horizontal strip of category filter chips
 * and a two-column product grid. MerchScreen collects categories and products from
 * MerchProductsViewModel and keeps the chosen chip as local saved state. On each recomposition it
 * filters the loaded list by that chip before handing each product to ProductCard. Loading, empty
 * and error states swap in shared views, and the error view's action calls back into the view
 * model's retry. ProductCard shows a "From" price, which is the lowest size price across all
 * variants, formatted by formatPrice.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.designsystem.components.AppCard
import com.prilatix.bjjathlete.designsystem.components.AppIcons
import com.prilatix.bjjathlete.designsystem.components.TagView
import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.theme.AppTypography
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing
import com.prilatix.bjjathlete.shared.UiState
import com.prilatix.bjjathlete.shared.components.AppScreenContainer
import com.prilatix.bjjathlete.shared.components.EmptyStateView
import com.prilatix.bjjathlete.shared.components.ErrorView
import com.prilatix.bjjathlete.shared.components.LoadingView

/**
 * Sentinel chip label that disables category filtering. It is prepended to the chip list and is
 * the initial selection.
 */
private const val ALL_FILTER_LABEL = "All"

@Composable
fun MerchScreen(
    modifier: Modifier = Modifier,
    viewModel: MerchProductsViewModel,
    onProductClick: (String) -> Unit = {},
    onMyOrdersClick: () -> Unit = {}
) {
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    // Rebuilt only when the categories list changes, with the sentinel always first. For example,
    // categories [Gi, Rashguard] give chips [All, Gi, Rashguard].
    val filters = remember(categories) { listOf(ALL_FILTER_LABEL) + categories }
    // rememberSaveable keeps the chosen chip across configuration changes. The label string itself
    // is stored rather than an index, so the selection stays on the same category if the list is
    // reordered.
    var selected by rememberSaveable { mutableStateOf(ALL_FILTER_LABEL) }

    val state by viewModel.products.collectAsStateWithLifecycle()

    AppScreenContainer(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
            horizontalAlignment = Alignment.Start
        ) {
            MyOrdersPill(onClick = onMyOrdersClick)
            FilterRow(
                tags = filters,
                selectedTag = selected,
                onSelect = { selected = it }
            )

            // Binding the delegated state to a local lets the compiler smart-cast it to each
            // UiState subtype, which is what allows reading current.error and current.data below.
            when (val current = state) {
                is UiState.Loading -> LoadingView()

                is UiState.Empty -> EmptyStateView(
                    title = "No products yet",
                    body = "Check back soon for new gear.",
                    icon = AppIcons.bag
                )

                is UiState.Error -> ErrorView(
                    title = "Couldn't load products",
                    body = current.error.userMessage(),
                    onAction = viewModel::retry
                )

                is UiState.Success -> {
                    // Always two columns, whatever the screen width; the spacing tokens set both
                    // the row and column gaps.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        contentPadding = PaddingValues(
                            top = AppSpacing.small,
                            bottom = AppSpacing.standard
                        ),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium)
                    ) {
                        // Filtering runs inline on every recomposition. The sentinel passes every
                        // product; otherwise a product matches only when its category name equals
                        // the chip label, so products without a category appear only under the
                        // sentinel. If nothing matches, the grid is simply empty, because the
                        // state is still Success and the Empty view is not shown. Keying by id
                        // keeps item identity stable as the filtered list changes.
                        items(current.data.filter { selected == ALL_FILTER_LABEL || it.category?.name == selected }, key = { it.id }) { product ->
                            ProductCard(
                                product = product,
                                onClick = { onProductClick(product.id) }
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun MyOrdersPill(onClick: () -> Unit) {
    // Modifier order matters here. clip comes before background and clickable, so both the fill
    // and the touch ripple follow the pill shape. padding comes after clickable, so the whole
    // padded area responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppSpacing.cornerRadiusPill))
            .background(AppColors.secondaryBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.standard, vertical = AppSpacing.medium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)
        ) {
            // Both icons pass a null description, so they are treated as decorative and the "My
            // orders" text carries the meaning.
            Icon(
                imageVector = AppIcons.bag,
                contentDescription = null,
                tint = AppColors.textPrimary,
                modifier = Modifier.size(AppSpacing.iconSmall)
            )
            Text(
                text = "My orders",
                style = AppTypography.bodyMedium,
                color = AppColors.textPrimary,
            )
        }
        Icon(
            imageVector = AppIcons.chevronRight,
            contentDescription = null,
            tint = AppColors.textTertiary,
            modifier = Modifier.size(AppSpacing.iconSmall)
        )
    }
}

@Composable
private fun FilterRow(
    tags: List<String>,
    selectedTag: String,
    onSelect: (String) -> Unit
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small)
    ) {
        // Each chip is wrapped in a clickable Box that reports its own label upward. A chip is
        // drawn filled when its label equals selectedTag, so exactly the chip matching the
        // parent's selection is highlighted.
        items(tags) { tag ->
            Box(modifier = Modifier.clickable { onSelect(tag) }) {
                TagView(
                    text = tag,
                    filled = tag == selectedTag,
                    color = AppColors.primaryBlue
                )
            }
        }
    }
}

@Composable
internal fun ProductCard(
    product: AthleteMerchProduct,
    onClick: () -> Unit = {}
) {
    // Flattens every variant's sizes and takes the lowest priceCents. The result is null when
    // there are no sizes at all. For example, sizes priced 3500 and 2999 yield 2999.
    val priceFromCents = product.variants.flatMap { it.sizes }.minOfOrNull { it.priceCents }

    AppCard(
        modifier = Modifier.clickable(onClick = onClick),
        padding = AppSpacing.small
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
            // Placeholder tile shown in place of a product image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(RoundedCornerShape(AppSpacing.cornerRadiusMedium))
                    .background(AppColors.tertiaryBackground),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = AppIcons.bag,
                    contentDescription = null,
                    tint = AppColors.textTertiary,
                    modifier = Modifier.size(AppSpacing.iconLarge)
                )
            }

            Text(
                text = product.name,
                style = AppTypography.bodyMedium,
                color = AppColors.textPrimary,
                maxLines = 2,
                modifier = Modifier.padding(horizontal = AppSpacing.extraSmall)
            )

            // The category line is rendered only when the product has a category with a non-null
            // name. Otherwise the card just omits it.
            product.category?.name?.let { category ->
                Text(
                    text = category,
                    style = AppTypography.caption2,
                    color = AppColors.textTertiary,
                    modifier = Modifier.padding(horizontal = AppSpacing.extraSmall)
                )
            }

            // The price line is left out entirely when no size exists, rather than showing a zero
            // price.
            if (priceFromCents != null) {
                Text(
                    text = "From ${formatPrice(priceFromCents)}",
                    style = AppTypography.caption,
                    color = AppColors.textSecondary,
                    modifier = Modifier.padding(
                        horizontal = AppSpacing.extraSmall,
                        vertical = AppSpacing.extraSmall
                    )
                )
            }
        }
    }
}

private fun formatPrice(cents: Long): String {
    // Converts cents to a double and formats it with grouping and two decimals. For example,
    // 123456 becomes 1234.56 and renders as "$1,234.56". String.format uses the default locale, so
    // separators follow the device settings while the dollar sign is fixed.
    val dollars = cents.toDouble() / 100.0
    return "$" + String.format("%,.2f", dollars)
}
