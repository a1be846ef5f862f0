package com.prilatix.bjjathlete.designsystem.components

/**
 * Size variants of a form button.
 */
enum class FormButtonSize {
  /**
   * Declaration order sets the ordinals: Regular is 0 and Small is 1.
   */
  Regular,
  Small
}
