/*
 * Loads the athlete's merch order history into a read-only StateFlow of UiState, starting the
 * first load on construction. Each refresh cancels the previous job, publishes Loading, then
 * publishes Empty for an empty list, Success for a non-empty one, or Error on failure. retry only
 * calls refresh.
 */
package com.prilatix.bjjathlete.features.merch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.AthleteMerchOrder
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the orders-history state.
 */
class OrdersViewModel(
    private val repository: AthleteMerchRepository = AthleteMerchRepository(),
) : ViewModel() {

    private val _orders = MutableStateFlow<UiState<List<AthleteMerchOrder>>>(UiState.Loading)
    val orders: StateFlow<UiState<List<AthleteMerchOrder>>> = _orders.asStateFlow()

    private var inFlight: Job? = null

    init { refresh() }

    /** Re-trigger the load. Cancels any in-flight request. Safe to call repeatedly. */
    fun refresh() {
        // Cancelling first leaves inFlight tracking only the newest load.
        inFlight?.cancel()
        _orders.value = UiState.Loading
        inFlight = viewModelScope.launch {
            when (val result = repository.listOrders()) {
                is AppResult.Success -> _orders.value = if (result.data.isEmpty()) {
                    // An empty list is published as Empty, never as Success with no items.
                    UiState.Empty
                } else {
                    UiState.Success(result.data)
                }
                is AppResult.Failure -> _orders.value = UiState.Error(result.error)
            }
        }
    }

    fun retry() {
        refresh()
    }
}
