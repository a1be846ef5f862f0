/*
 * Gives the two values, Coach and Self, that a MockBeltPromotion's source field holds.
 */
package com.prilatix.bjjathlete.data.mock

enum class MockBeltSource { Coach, Self }
