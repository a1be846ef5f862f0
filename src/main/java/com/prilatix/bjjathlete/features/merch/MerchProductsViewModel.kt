package com.prilatix.bjjathlete.features.merch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilatix.bjjathlete.core.AppResult
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.shared.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Owns the merch product catalog state, with a cancellable [refresh] and a
 * [retry] that simply reloads.
 *
 * Category filtering is a client-side derived [StateFlow] over the loaded
 * products, so no extra repository call is made.
 */
class MerchProductsViewModel(
    private val repository: AthleteMerchRepository = AthleteMerchRepository(),
) : ViewModel() {

    /**
     * Starts as Loading, and init starts the first load at once, so the first value observers see
     * is Loading.
     */
    private val _products = MutableStateFlow<UiState<List<AthleteMerchProduct>>>(UiState.Loading)
    val products: StateFlow<UiState<List<AthleteMerchProduct>>> = _products.asStateFlow()

    /** Unique category names across the loaded products, in first-seen order. */
    val categories: StateFlow<List<String>> =
        _products.map { state ->
            val products = (state as? UiState.Success)?.data ?: return@map emptyList()
            // Products with no category are dropped; distinct keeps the first occurrence, so order
            // follows the product list.
            products.mapNotNull { it.category?.name }.distinct()
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private var inFlight: Job? = null

    init { refresh() }

    /** Re-trigger the load. Cancels any in-flight request. Safe to call repeatedly. */
    fun refresh() {
        // The previous load is cancelled first so overlapping refreshes do not race to write the
        // state.
        inFlight?.cancel()
        // Publishing Loading before the launch also empties the categories list right away.
        _products.value = UiState.Loading
        inFlight = viewModelScope.launch {
            when (val result = repository.listProducts()) {
                is AppResult.Success -> _products.value = if (result.data.isEmpty()) {
                    UiState.Empty
                } else {
                    UiState.Success(result.data)
                }
                is AppResult.Failure -> _products.value = UiState.Error(result.error)
            }
        }
    }

    /** Stable retry callback for the [UiState.Error] CTA. */
    fun retry() {
        refresh()
    }
}
