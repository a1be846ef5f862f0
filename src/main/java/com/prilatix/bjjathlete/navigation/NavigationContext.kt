/*
 * Closed set of four singleton states, so a when-expression can cover every case.
 */
package com.prilatix.bjjathlete.navigation

sealed interface NavigationContext {
    data object Root : NavigationContext

    data object Detail : NavigationContext

    data object FlowchartDetail : NavigationContext

    data object MerchDetail : NavigationContext
}
