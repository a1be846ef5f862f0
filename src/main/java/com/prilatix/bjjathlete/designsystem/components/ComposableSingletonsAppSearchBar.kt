/*
 * Holds the search bar's clear-search icon as one shared composable lambda, drawn at the small
 * icon size in the tertiary text color.
 */
package com.prilatix.bjjathlete.designsystem.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.prilatix.bjjathlete.designsystem.theme.AppColors
import com.prilatix.bjjathlete.designsystem.tokens.AppSpacing

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsAppSearchBar {
  /**
   * Because it is a stored val, every caller reuses this same lambda instance instead of creating
   * a new one.
   */
  val clearSearchIcon: @Composable (() -> Unit) = { Icon(imageVector = AppIcons.cancel, contentDescription = "Clear search", modifier = Modifier.size(size = AppSpacing.iconSmall), tint = AppColors.textTertiary) }
}
