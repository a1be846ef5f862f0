/*
 * Holds the selected currency in a StateFlow, restores it from SharedPreferences and saves each
 * change, and formats amounts with its symbol. The context is optional: without one nothing
 * persists and the choice starts as the first supported currency. get shares one instance, and
 * peek returns it without creating one.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CurrencyManager(
    context: Context? = null,
) {
    /**
     * A null context leaves prefs null, which turns every read and write into a no-op.
     */
    private val prefs: SharedPreferences? = context?.applicationContext
        ?.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Declared after prefs because loadInitial reads it.
     */
    private val _selectedCurrency = MutableStateFlow(loadInitial())
    val selectedCurrency: StateFlow<SupportedCurrency> = _selectedCurrency.asStateFlow()

    fun setCurrency(currency: SupportedCurrency) {
        _selectedCurrency.value = currency
        prefs?.edit()?.putString(PREFS_KEY, currency.code)?.apply()
    }

    fun formatAmount(amount: Double): String {
        val symbol = _selectedCurrency.value.symbol
        // "%,.2f" rounds to two decimals and groups thousands by the default locale, so 1234.5
        // becomes "$1,234.50" under a US locale.
        return "$symbol${"%,.2f".format(amount)}"
    }

    /**
     * 12345 cents becomes 123.45, formatted as "$123.45" when USD is selected.
     */
    fun formatCents(cents: Long): String = formatAmount(cents / 100.0)

    private fun loadInitial(): SupportedCurrency {
        if (prefs != null) {
            val code = prefs.getString(PREFS_KEY, null)
            // The match ignores case, and a missing or unknown stored code falls through to the
            // default.
            val match = supportedCurrencies.firstOrNull { it.code.equals(code, ignoreCase = true) }
            if (match != null) return match
        }
        // The first list entry, USD, is the default.
        return supportedCurrencies.first()
    }

    companion object {
        private const val PREFS_FILE = "prilatix_athlete_prefs"
        private const val PREFS_KEY = "athlete_selected_currency"

        @Volatile
        private var INSTANCE: CurrencyManager? = null

        val supportedCurrencies: List<SupportedCurrency> = listOf(
            SupportedCurrency("USD", "$", "US Dollar"),
            SupportedCurrency("EUR", "\u20AC", "Euro"),
        )

        fun get(context: Context): CurrencyManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: CurrencyManager(context).also { INSTANCE = it }
            }

        /**
         * Returns null until get has run.
         */
        fun peek(): CurrencyManager? = INSTANCE
    }
}
