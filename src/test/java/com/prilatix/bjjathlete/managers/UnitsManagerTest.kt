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
    fun `kilograms by default, pounds convert at 2_20462 and the choice survives a new manager`() {
        val units = UnitsManager(context)
        assertEquals(WeightUnit.KILOGRAMS, units.weightUnit.value)
        assertEquals(70.0, units.kgToDisplay(70.0), 0.0)
        units.setWeightUnit(WeightUnit.POUNDS)
        assertEquals(154.3234, units.kgToDisplay(70.0), 1e-9)
        assertEquals(WeightUnit.POUNDS, UnitsManager(context).weightUnit.value)
    }

    @Test
    fun `a stored code is read ignoring case and an unknown one falls back to kilograms`() {
        val prefs = context.getSharedPreferences("prilatix_athlete_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("athlete_weight_unit", "LBS").commit()
        assertEquals(WeightUnit.POUNDS, UnitsManager(context).weightUnit.value)
        prefs.edit().putString("athlete_weight_unit", "stone").commit()
        assertEquals(WeightUnit.KILOGRAMS, UnitsManager(context).weightUnit.value)
    }
}
