// Stands in for the app's backend (https://backend.example, /api/v1/...): member registration and lookup, the
// password reset by emailed code, coach and personal sessions, events and competitions, weight and belt history,
// notes and merch, answered from the shared in-memory state in the app's DTO shapes ({"data": ...}, camelCase keys).
package com.prilatix.standins

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Each route reads or changes the lists kept in the shared StandInState, and most list routes
 * answer through page. Member routes find the caller through state.member, while register-athlete,
 * account deletion and reset-password go straight from the bearer token to the sign-in user. The
 * password reset needs three calls in order: forgot-password queues a recovery code for a known
 * address, verify-otp consumes it and issues tokens, and reset-password uses that bearer token to
 * set the password and mark the user confirmed. Updates replace the stored object at its index and
 * keep its createdAt; personal-session updates also keep completed. An order that is not a
 * preorder takes its quantity off the chosen size's stockOnHand.
 */
fun backendRouter(state: StandInState): Router = Router("backend", state.log).apply {
    val api = "/api/v1"

    route("GET", "$api/athlete/auth/me") { c -> Reply(200, obj("data" to state.member(c).toJson())) }

    route("POST", "$api/athlete/auth/register-athlete") { c ->
        val user = state.userForToken(c.bearer) ?: throw HttpError(401, "Invalid or expired token")
        val body = c.json()
        val name = body.str("name")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "name is required")
        val member = state.registerMember(user, name, body.str("email") ?: user.email, body.str("referralCode"))
        Reply(201, obj("data" to member.toJson()))
    }

    route("DELETE", "$api/athlete/auth/account") { c ->
        state.deleteAccount(state.userForToken(c.bearer) ?: throw HttpError(401, "Invalid or expired token"))
        Reply(200, obj("data" to obj("deleted" to true)))
    }

    route("POST", "$api/auth/forgot-password") { c ->
        val email = c.json().str("email")?.trim()?.lowercase() ?: throw HttpError(400, "email is required")
        // Unknown addresses get the same answer, and no mail.
        if (state.users.containsKey(email)) state.sendCode(email, "recovery")
        Reply(200, obj("data" to obj("sent" to true)))
    }

    route("POST", "$api/auth/verify-otp") { c ->
        val body = c.json()
        val email = body.str("email")?.trim()?.lowercase().orEmpty()
        val user = state.users[email]
        if (user == null || !state.takeCode(email, "recovery", body.str("token").orEmpty())) {
            throw HttpError(400, "Invalid or expired code")
        }
        val tokens = state.issueTokens(user)
        Reply(200, obj("data" to obj("accessToken" to tokens.accessToken, "refreshToken" to tokens.refreshToken)))
    }

    route("POST", "$api/auth/reset-password") { c ->
        val user = state.userForToken(c.bearer) ?: throw HttpError(401, "Invalid or expired token")
        user.password = c.json().str("password") ?: throw HttpError(400, "password is required")
        user.confirmed = true
        Reply(200, obj("data" to obj("success" to true)))
    }

    fun week(c: Call, personal: Boolean): Reply {
        fun day(key: String) = c.query[key]?.let {
            runCatching { LocalDate.parse(it) }.getOrElse { _ -> throw HttpError(400, "$key must be YYYY-MM-DD") }
        }
        val from = day("startDate")
        val to = day("endDate")
        return page(state.sessionsBetween(state.member(c), from, to, personal), c.query)
    }
    route("GET", "$api/athlete/sessions") { c -> week(c, personal = false) }
    route("GET", "$api/athlete/personal-sessions") { c -> week(c, personal = true) }

    route("GET", "$api/athlete/sessions/{}") { c ->
        val session = state.session(c.params[0], state.member(c)) ?: throw HttpError(404, "Session not found")
        Reply(200, obj("data" to session))
    }

    fun personal(c: Call): JsonObject = state.session(c.params[0], state.member(c))?.takeIf { it.isPersonal }
        ?: throw HttpError(404, "Personal session not found")

    route("POST", "$api/athlete/personal-sessions") { c ->
        val session = personalSession(state.member(c), c.json(), newId(), now())
        state.sessions += session
        Reply(201, obj("data" to session))
    }

    route("PUT", "$api/athlete/personal-sessions/{}") { c ->
        val old = personal(c)
        val session = personalSession(state.member(c), c.json(), c.params[0], old.str("createdAt") ?: now())
            .with("completed" to old["completed"])
        state.sessions[state.sessions.indexOf(old)] = session
        Reply(200, obj("data" to session))
    }

    route("DELETE", "$api/athlete/personal-sessions/{}") { c ->
        state.sessions.remove(personal(c))
        Reply(200, obj("id" to c.params[0], "deleted" to true))
    }

    route("GET", "$api/athlete/events") { c -> state.member(c); Reply(200, obj("data" to state.seed.events)) }
    route("GET", "$api/athlete/progress/competitions") { c ->
        state.member(c)
        Reply(200, obj("data" to state.seed.competitions))
    }

    fun owned(list: List<JsonObject>, c: Call) = state.member(c).id.let { id -> list.filter { it.str("memberId") == id } }
    route("GET", "$api/athlete/progress/weight") { c ->
        page(owned(state.weights, c).sortedByDescending { it.str("date") }.map { it.with("memberId" to null) }, c.query)
    }
    route("GET", "$api/athlete/progress/belt-promotions") { c ->
        page(owned(state.belts, c).sortedByDescending { it.str("awardedOn") }, c.query)
    }

    route("GET", "$api/athlete/notes") { c -> page(state.notesOf(state.member(c)), c.query) }
    route("POST", "$api/athlete/notes") { c -> Reply(201, obj("data" to state.addNote(state.member(c), c.json()))) }

    fun note(c: Call): JsonObject = owned(state.notes, c).firstOrNull { it.str("id") == c.params[0] }
        ?: throw HttpError(404, "Note not found")

    route("PUT", "$api/athlete/notes/{}") { c ->
        val old = note(c)
        val updated = state.noteFrom(state.member(c), c.json(), c.params[0], old.str("createdAt") ?: now())
        state.notes[state.notes.indexOf(old)] = updated
        Reply(200, obj("data" to updated))
    }

    route("DELETE", "$api/athlete/notes/{}") { c ->
        state.notes.remove(note(c))
        Reply(200, obj("id" to c.params[0], "deleted" to true))
    }

    route("GET", "$api/athlete/merch/products") { c -> state.member(c); page(state.products, c.query) }
    route("GET", "$api/athlete/merch/products/{}") { c ->
        state.member(c)
        val product = state.products.firstOrNull { it.str("id") == c.params[0] } ?: throw HttpError(404, "Product not found")
        Reply(200, obj("data" to product))
    }
    route("GET", "$api/athlete/merch/orders") { c ->
        page(owned(state.orders, c).sortedByDescending { it.str("createdAt") }, c.query)
    }
    route("POST", "$api/athlete/merch/orders") { c ->
        val member = state.member(c)
        val body = c.json()
        val sizeId = body.str("sizeOptionId") ?: throw HttpError(400, "sizeOptionId is required")
        val quantity = body.int("quantity")?.takeIf { it > 0 } ?: throw HttpError(400, "quantity must be at least 1")
        val preorder = body.str("orderType") == "preorder"
        val (product, variant, size) = state.products.asSequence().flatMap { p ->
            (p["variants"] as? JsonArray).orEmpty().asSequence().map { it.jsonObject }.flatMap { v ->
                (v["sizes"] as? JsonArray).orEmpty().asSequence().map { Triple(p, v, it.jsonObject) }
            }
        }.firstOrNull { it.third.str("id") == sizeId } ?: throw HttpError(404, "Size option not found")
        val stock = size.int("stockOnHand") ?: 0
        if (!preorder && stock < quantity) throw HttpError(409, "Not enough stock")
        if (preorder && size.str("allowPreorder") != "true") throw HttpError(409, "This size cannot be pre-ordered")
        if (!preorder) state.products[state.products.indexOf(product)] = product.withStock(sizeId, stock - quantity)
        val id = newId()
        val price = size.int("priceCents") ?: 0
        val item = obj(
            "id" to "$id-1", "sizeOptionId" to sizeId, "quantity" to quantity, "unitPriceCents" to price,
            "sizeLabel" to size.str("sizeLabel"), "variantName" to variant.str("name"),
            "productName" to product.str("name"), "imageUrl" to product.str("imageUrl"),
        )
        val order = obj(
            "id" to id, "memberId" to member.id, "customerName" to member.name,
            "orderType" to if (preorder) "preorder" else "order", "status" to if (preorder) "pre_ordered" else "ordered",
            "totalCents" to quantity.toLong() * price, "notes" to "", "items" to listOf(item),
            "createdAt" to now(), "updatedAt" to now(),
        )
        state.orders += order
        Reply(201, obj("data" to order))
    }
    route("GET", "$api/athlete/merch/orders/{}") { c ->
        val order = owned(state.orders, c).firstOrNull { it.str("id") == c.params[0] } ?: throw HttpError(404, "Order not found")
        Reply(200, obj("data" to order))
    }
}

/** This product with the `stockOnHand` of its size [sizeId] set to [stock]. */
private fun JsonObject.withStock(sizeId: String, stock: Int): JsonObject = with(
    "variants" to (this["variants"] as JsonArray).map { variant ->
        variant.jsonObject.with("sizes" to (variant.jsonObject["sizes"] as JsonArray).map { size ->
            size.jsonObject.let { if (it.str("id") == sizeId) it.with("stockOnHand" to stock) else it }
        })
    },
)

private fun Member.toJson() = obj(
    "id" to id, "userId" to userId, "name" to name, "email" to email, "referralCode" to referralCode, "createdAt" to createdAt,
)

/** A personal session of [member] from a body in the personal-session request shape; its date is stored as a UTC instant. */
private fun personalSession(member: Member, body: JsonObject, id: String, createdAt: String): JsonObject {
    fun required(key: String) = body.str(key)?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "$key is required")
    val date = parseInstant(required("date")) ?: throw HttpError(400, "date is not a date-time")
    return obj(
        "id" to id, "memberId" to member.id, "title" to required("title"), "date" to date.toString(),
        "duration" to (body.int("duration") ?: throw HttpError(400, "duration is required")),
        "trainingType" to required("trainingType"), "techniques" to (body["techniques"] as? JsonArray ?: listOf<String>()),
        "notes" to body.str("notes"), "gym" to body.str("gym"), "warmupRoutine" to body.str("warmupRoutine"),
        "sparringPlan" to body.str("sparringPlan"), "cooldownExercises" to body.str("cooldownExercises"),
        "completed" to false, "isPersonal" to true, "createdAt" to createdAt, "updatedAt" to now(),
    )
}
