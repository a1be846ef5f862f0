package com.prilatix.bjjathlete.data.mock

/**
 * A colour or cut of a product, e.g. White or Black.
 */
data class MockProductVariant(
    val id: String,
    val name: String,
)
