/*
 * Runs the merch section as a small in-memory navigator: one remembered destination decides which
 * screen renders, and screen callbacks replace it. Whenever the destination changes, an effect
 * publishes a navigation context and back action to the shared athlete sub-tab state, so outer UI
 * can reflect depth and trigger back. The products and orders view models are obtained outside the
 * screens, so they persist while destinations switch.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.prilatix.bjjathlete.navigation.LocalAthleteSubTabState
import com.prilatix.bjjathlete.navigation.NavigationContext

@Composable
fun MerchFlow() {
    // Held with remember only, so the flow restarts at Root if it leaves composition or the
    // activity is recreated.
    var destination by remember { mutableStateOf<MerchDestination>(MerchDestination.Root) }
    val subTabState = LocalAthleteSubTabState.current

    val merchViewModel: MerchProductsViewModel = viewModel(
        initializer = { MerchProductsViewModel() }
    )
    val ordersViewModel: OrdersViewModel = viewModel(
        initializer = { OrdersViewModel() }
    )

    // Keep athlete tab state in sync with the current destination
    DisposableEffect(destination) {
        // Back goes one level up: product detail and Orders return to Root, and order detail
        // returns to Orders; every non-root destination reports MerchDetail.
        when (destination) {
            MerchDestination.Root -> {
                subTabState.navigationContext = NavigationContext.Root
                // Root has no parent, so back does nothing here.
                subTabState.navigateBack = {}
            }
            is MerchDestination.ProductDetail -> {
                subTabState.navigationContext = NavigationContext.MerchDetail
                subTabState.navigateBack = { destination = MerchDestination.Root }
            }
            MerchDestination.Orders -> {
                subTabState.navigationContext = NavigationContext.MerchDetail
                subTabState.navigateBack = { destination = MerchDestination.Root }
            }
            is MerchDestination.OrderDetail -> {
                subTabState.navigationContext = NavigationContext.MerchDetail
                subTabState.navigateBack = { destination = MerchDestination.Orders }
            }
        }
        // Nothing is reset on dispose, so the last context and back action stay in the shared
        // state after this flow leaves composition.
        onDispose {}
    }

    // Binding dest as a val lets the is-branches smart-cast and read productId or orderId.
    when (val dest = destination) {
        MerchDestination.Root -> {
            MerchScreen(
                viewModel = merchViewModel,
                onProductClick = { productId ->
                    destination = MerchDestination.ProductDetail(productId)
                },
                onMyOrdersClick = {
                    destination = MerchDestination.Orders
                }
            )
        }
        is MerchDestination.ProductDetail -> {
            // Placing an order refreshes the shared orders view model before switching to Orders,
            // so the history requests current data.
            ProductDetailScreen(
                productId = dest.productId,
                onBack = { destination = MerchDestination.Root },
                onOrderPlaced = {
                    ordersViewModel.refresh()
                    destination = MerchDestination.Orders
                },
            )
        }
        MerchDestination.Orders -> {
            OrderHistoryScreen(
                onBack = { destination = MerchDestination.Root },
                viewModel = ordersViewModel,
                onOrderClick = { orderId ->
                    destination = MerchDestination.OrderDetail(orderId)
                }
            )
        }
        is MerchDestination.OrderDetail -> {
            OrderDetailScreen(
                orderId = dest.orderId,
                onBack = { destination = MerchDestination.Orders }
            )
        }
    }
}
