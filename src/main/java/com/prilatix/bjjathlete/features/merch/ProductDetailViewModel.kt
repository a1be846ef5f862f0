/*
 * Loads one merch product by id into a UI-state flow and places orders for it through a separate
 * submit-state flow. Construction starts the first load, and refresh or retry restarts it from
 * Loading. Order placement runs on its own and never touches the product state. Repository
 * failures become Error states: the product keeps the raw error, while orders carry a user-facing
 * message.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.core.userMessage
import com.prilatix.bjjathlete.data.model.AthleteMerchOrder
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.shared.SubmitState
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProductDetailViewModel(
    private val productId: String,
    private val repository: AthleteMerchRepository = AthleteMerchRepository(),
) : ViewModel() {

    private val _product = MutableStateFlow<UiState<AthleteMerchProduct>>(UiState.Loading)
    val product: StateFlow<UiState<AthleteMerchProduct>> = _product.asStateFlow()

    private var inFlight: Job? = null

    init {
        // Loading starts as soon as the ViewModel is created, so the screen never waits in Loading
        // without a request running.
        refresh()
    }

    fun refresh() {
        // Cancelling first stops a slower earlier load from overwriting a newer result.
        inFlight?.cancel()
        _product.value = UiState.Loading
        inFlight = viewModelScope.launch {
            when (val result = repository.getProduct(productId)) {
                is AppResult.Success -> _product.value = UiState.Success(result.data)
                is AppResult.Failure -> _product.value = UiState.Error(result.error)
            }
        }
    }

    fun retry() = refresh()

    private val _orderState = MutableStateFlow<SubmitState<AthleteMerchOrder>>(SubmitState.Idle)
    val orderState: StateFlow<SubmitState<AthleteMerchOrder>> = _orderState.asStateFlow()

    fun placeOrder(sizeOptionId: String, quantity: Int, preorder: Boolean) {
        // This is set before launching, so the UI sees Submitting immediately.
        _orderState.value = SubmitState.Submitting
        viewModelScope.launch {
            // True becomes "preorder" and false becomes "order".
            val orderType = if (preorder) "preorder" else "order"
            _orderState.value = when (val result = repository.placeOrder(sizeOptionId, quantity, orderType)) {
                is AppResult.Success -> SubmitState.Success(result.data)
                is AppResult.Failure -> SubmitState.Error(result.error.userMessage())
            }
        }
    }

    /** Resets a placed order back to idle, so coming back to this product does not act on it again. */
    fun consumeOrderSuccess() {
        // Only Success is cleared, so Submitting and Error states stay visible.
        if (_orderState.value is SubmitState.Success) _orderState.value = SubmitState.Idle
    }
}
