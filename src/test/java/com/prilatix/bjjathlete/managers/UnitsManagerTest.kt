/*
 * Robolectric tests of UnitsManager: kilograms by default, a choice kept across instances, and how
 * a stored code is read back.
 */
package com.prilatix.bjjathlete.managers

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitsManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `kilograms by default and the choice survives a new manager`() {
        val units = UnitsManager(context)
        assertEquals(WeightUnit.KILOGRAMS, units.weightUnit.value)
        units.setWeightUnit(WeightUnit.POUNDS)
        assertEquals(WeightUnit.POUNDS, UnitsManager(context).weightUnit.value)
    }

    @Test
    fun `a stored code is read ignoring case and an unknown one falls back to kilograms`() {
        val prefs = context.getSharedPreferences("prilatix_athlete_prefs", Context.MODE_PRIVATE)
        // Upper-case LBS still gives pounds, so the stored code is compared without regard to
        // case.
        prefs.edit().putString("athlete_weight_unit", "LBS").commit()
        assertEquals(WeightUnit.POUNDS, UnitsManager(context).weightUnit.value)
        // An unrecognised code gives kilograms rather than an error.
        prefs.edit().putString("athlete_weight_unit", "stone").commit()
        assertEquals(WeightUnit.KILOGRAMS, UnitsManager(context).weightUnit.value)
    }
}
