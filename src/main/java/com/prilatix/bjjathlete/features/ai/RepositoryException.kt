/*
 * Wraps an AppError in an unchecked exception that reuses the error's message as its own.
 */
package com.prilatix.bjjathlete.features.ai

import com.prilatix.bjjathlete.core.AppError

internal class RepositoryException(val appError: AppError) : RuntimeException(appError.message)
