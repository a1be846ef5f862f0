package com.prilatix.bjjathlete.networking

/** A streamed AI reply failed: a non-2xx answer ([isNotFound] for 404) or an `error` event. */
class AiStreamException(
    message: String,
    val isNotFound: Boolean = false,
) : Exception(message)
