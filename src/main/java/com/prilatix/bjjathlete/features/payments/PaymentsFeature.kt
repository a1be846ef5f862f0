/*
 * Declares a singleton object with no members or state.
 */
package com.prilatix.bjjathlete.features.payments

object PaymentsFeature
