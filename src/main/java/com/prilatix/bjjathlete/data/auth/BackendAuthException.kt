package com.prilatix.bjjathlete.data.auth

/** A non-2xx answer from one of the backend's auth endpoints. */
class BackendAuthException(
    val operation: String,
    val statusCode: Int,
) : Exception("$operation failed with HTTP $statusCode")
