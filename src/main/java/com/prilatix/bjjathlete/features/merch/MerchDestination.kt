/*
 * A closed set of merch screens, where the product and order detail destinations carry the id to
 * show.
 */
package com.prilatix.bjjathlete.features.merch

internal sealed interface MerchDestination {
    data object Root : MerchDestination
    data class ProductDetail(val productId: String) : MerchDestination
    data object Orders : MerchDestination
    data class OrderDetail(val orderId: String) : MerchDestination
}
