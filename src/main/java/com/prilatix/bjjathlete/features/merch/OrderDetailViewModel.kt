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
 * Tracks a single order's detail state.
 *
 * [UiState.Empty] is never emitted here; the only states are
 * [UiState.Loading], [UiState.Success], and [UiState.Error].
 */
class OrderDetailViewModel(
    private val orderId: String,
    private val repository: AthleteMerchRepository = AthleteMerchRepository(),
) : ViewModel() {

    /**
     * Starts as Loading, and init starts the first load at once, so the first value observers see
     * is Loading.
     */
    private val _order = MutableStateFlow<UiState<AthleteMerchOrder>>(UiState.Loading)
    val order: StateFlow<UiState<AthleteMerchOrder>> = _order.asStateFlow()

    private var inFlight: Job? = null

    init { refresh() }

    /** Re-trigger the load. Cancels any in-flight request. Safe to call repeatedly. */
    fun refresh() {
        // The previous load is cancelled first so an older response cannot replace a newer one.
        inFlight?.cancel()
        _order.value = UiState.Loading
        inFlight = viewModelScope.launch {
            // orderId is fixed for this instance, so every refresh reloads the same order.
            when (val result = repository.getOrder(orderId)) {
                is AppResult.Success -> _order.value = UiState.Success(result.data)
                is AppResult.Failure -> _order.value = UiState.Error(result.error)
            }
        }
    }

    /** Stable retry callback for the [UiState.Error] CTA. */
    fun retry() {
        refresh()
    }
}
