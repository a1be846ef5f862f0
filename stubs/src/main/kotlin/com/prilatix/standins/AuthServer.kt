// Stands in for the Supabase sign-in service (GoTrue, /auth/v1/...) as supabase-kt 2.4.2 calls it: sign-up that
// "emails" an 8-digit code instead of returning a session, code verification, resend, password and refresh-token
// sign-in, logout and the current user. Sessions and errors are in GoTrue's JSON shapes; the access tokens it issues
// are the ones the backend and AI stand-ins recognise.
package com.prilatix.standins

import java.time.Instant
import kotlinx.serialization.json.JsonObject

/**
 * Every route first passes the apikey guard and then works on the shared StandInState: signup
 * leaves an unconfirmed user and a queued code, verify consumes the code, confirms the user and
 * issues a session, and the password grant refuses unconfirmed users.
 */
fun authRouter(state: StandInState, anonKey: String): Router =
    Router("auth", state.log, errorBody = { obj("code" to it.status, "error_code" to it.code, "msg" to it.message) }).apply {
        val auth = "/auth/v1"
        guard { c -> if (c.header("apikey") != anonKey) throw HttpError(401, "Invalid API key", "no_authorization") }

        fun User.toJson() = obj(
            "id" to id, "aud" to "authenticated", "role" to "authenticated", "email" to email, "phone" to "",
            "email_confirmed_at" to createdAt.takeIf { confirmed }, "confirmed_at" to createdAt.takeIf { confirmed },
            "confirmation_sent_at" to state.outbox.lastOrNull { it.to == email && it.purpose == "signup" }?.sentAt,
            "app_metadata" to obj("provider" to "email", "providers" to listOf("email")),
            "user_metadata" to metadata, "identities" to listOf<Any>(), "created_at" to createdAt, "updated_at" to now(),
        )

        fun session(user: User): Reply {
            val tokens = state.issueTokens(user)
            return Reply(200, obj(
                "access_token" to tokens.accessToken, "token_type" to "bearer", "expires_in" to 3600,
                "expires_at" to Instant.now().epochSecond + 3600, "refresh_token" to tokens.refreshToken,
                "user" to user.toJson(),
            ))
        }

        fun email(body: JsonObject) =
            body.str("email")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
                ?: throw HttpError(400, "An email address is required", "validation_failed")

        route("POST", "$auth/signup") { c ->
            val body = c.json()
            val email = email(body)
            val password = body.str("password") ?: throw HttpError(400, "A password is required", "validation_failed")
            val existing = state.users[email]
            if (existing?.confirmed == true) throw HttpError(422, "User already registered", "user_already_exists")
            val name = (body["data"] as? JsonObject)?.str("display_name")
            val user = existing?.also { it.password = password } ?: state.createUser(email, password, name, confirmed = false)
            state.sendCode(email, "signup")
            // No access_token: supabase-kt then leaves the user signed out, waiting for the code.
            Reply(200, user.toJson())
        }

        route("POST", "$auth/verify") { c ->
            val body = c.json()
            val email = email(body)
            val type = body.str("type")
            val user = state.users[email]
            if (user == null || type !in setOf("signup", "email") || !state.takeCode(email, "signup", body.str("token").orEmpty())) {
                throw HttpError(403, "Token has expired or is invalid", "otp_expired")
            }
            user.confirmed = true
            session(user)
        }

        route("POST", "$auth/resend") { c ->
            val email = email(c.json())
            // GoTrue's resend requires a type such as signup or email_change; this stub ignores it
            // and resends only signup codes, and only to unconfirmed users.
            if (state.users[email]?.confirmed == false) state.sendCode(email, "signup")
            Reply(200, obj())
        }

        route("POST", "$auth/token") { c ->
            val body = c.json()
            when (c.query["grant_type"]) {
                "password" -> {
                    val user = state.users[email(body)]?.takeIf { it.password == body.str("password") }
                        ?: throw HttpError(400, "Invalid login credentials", "invalid_credentials")
                    if (!user.confirmed) throw HttpError(400, "Email not confirmed", "email_not_confirmed")
                    session(user)
                }
                "refresh_token" -> {
                    val old = state.tokens.firstOrNull { it.refreshToken == body.str("refresh_token") }
                        ?: throw HttpError(400, "Invalid Refresh Token: Refresh Token Not Found", "refresh_token_not_found")
                    // The old pair stays valid, as GoTrue's access tokens do until they expire.
                    session(state.users.values.first { it.id == old.userId })
                }
                else -> throw HttpError(400, "unsupported_grant_type", "validation_failed")
            }
        }

        route("POST", "$auth/logout") { c ->
            state.tokens.removeIf { it.accessToken == c.bearer }
            Reply(204)
        }

        route("GET", "$auth/user") { c ->
            Reply(200, (state.userForToken(c.bearer) ?: throw HttpError(401, "Invalid JWT", "bad_jwt")).toJson())
        }
    }
