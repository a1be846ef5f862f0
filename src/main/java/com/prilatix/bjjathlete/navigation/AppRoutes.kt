/*
 * Holds the route names for the auth graph, the main graph and the design-system preview screen.
 */
package com.prilatix.bjjathlete.navigation

object AppRoutes {
    const val Auth = "auth_graph"
    const val Main = "main_graph"
    const val DesignSystemPreview = "design_system_preview"
}
