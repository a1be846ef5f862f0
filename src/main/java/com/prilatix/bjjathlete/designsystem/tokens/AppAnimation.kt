/*
 * Declares a file-private spring constant of 1.0f, visible nowhere else.
 */
package com.prilatix.bjjathlete.designsystem.tokens

private const val SpringDefault = 1.0f
