package com.prilatix.bjjathlete.data.auth

/** The signed-in account: the sign-in service's user id, and the backend member id once known. */
data class AuthUser(
    val userId: String,
    val email: String?,
    val memberId: String?,
)
