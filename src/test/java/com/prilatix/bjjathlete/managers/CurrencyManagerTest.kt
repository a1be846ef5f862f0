/*
 * Robolectric tests of CurrencyManager's amount and cent formatting and of the currency choice it
 * stores in shared preferences.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CurrencyManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `amounts and cents format with the chosen symbol, and the choice survives a new manager`() {
        val currency = CurrencyManager(context)
        assertEquals("USD", currency.selectedCurrency.value.code)
        // Amounts are grouped by thousands with two decimals: 1234.5 gives $1,234.50, and 12345
        // cents, divided by 100, gives $123.45.
        assertEquals("$1,234.50", currency.formatAmount(1234.5))
        assertEquals("$123.45", currency.formatCents(12345))
        currency.setCurrency(CurrencyManager.supportedCurrencies.first { it.code == "EUR" })
        // A negative amount puts the minus after the symbol.
        assertEquals("\u20AC-5.00", currency.formatAmount(-5.0))
        assertEquals("EUR", CurrencyManager(context).selectedCurrency.value.code)
    }

    @Test
    fun `an unknown stored code falls back to the first supported currency`() {
        // Writes a code missing from supportedCurrencies straight into the preferences the manager
        // reads; commit is synchronous, so the value is in place before the manager is built.
        context.getSharedPreferences("prilatix_athlete_prefs", Context.MODE_PRIVATE)
            .edit().putString("athlete_selected_currency", "GBP").commit()
        assertEquals("USD", CurrencyManager(context).selectedCurrency.value.code)
    }
}
