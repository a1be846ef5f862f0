/*
 * Holds macronutrient amounts as whole grams of protein, carbs and fat.
 */
package com.prilatix.bjjathlete.data.mock

data class MockMacros(
    val proteinGrams: Int,
    val carbsGrams: Int,
    val fatGrams: Int
)
