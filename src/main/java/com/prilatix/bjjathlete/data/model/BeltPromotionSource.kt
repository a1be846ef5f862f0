/*
 * The two origins of a belt promotion; BeltPromotion defaults to Self.
 */
package com.prilatix.bjjathlete.data.model

enum class BeltPromotionSource {
    Self,
    Coach,
}
