package com.prilatix.bjjathlete.networking

/**
 * The hosts of the backend and the AI service. The JVM properties `prilatix.backendUrl` and
 * `prilatix.aiUrl` point them elsewhere (e.g. at local stand-ins); read when a client is built.
 */
object ServiceUrls {
    val backend: String get() = System.getProperty("prilatix.backendUrl", "https://backend.example")
    val ai: String get() = System.getProperty("prilatix.aiUrl", "https://api.example")
}
