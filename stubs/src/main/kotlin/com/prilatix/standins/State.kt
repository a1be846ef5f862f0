// Stand-in for the databases behind the app's servers: the sign-in service's users, tokens and emailed codes, the
// backend's members and their data, and the AI service's conversations, actions and settings, kept in memory and
// shared by the three stand-in servers (and readable by tests).
package com.prilatix.standins

import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** A sign-in account. [confirmed] turns true once the emailed sign-up code is verified. */
class User(val id: String, val email: String, @Volatile var password: String, @Volatile var confirmed: Boolean,
           val metadata: JsonObject, val createdAt: String)

/** The backend's athlete record for a sign-in account ([userId]). */
data class Member(val id: String, val userId: String, val name: String, val email: String,
                  val referralCode: String?, val createdAt: String)

/** One signed-in session: the bearer token the servers recognise and the token that renews it. */
data class Tokens(val userId: String, val accessToken: String, val refreshToken: String)

/** An "emailed" code: [purpose] is `signup` or `recovery`. */
data class Mail(val to: String, val purpose: String, val code: String, val sentAt: String)

class Conversation(val id: String, val memberId: String, val title: String, val createdAt: String) {
    @Volatile var updatedAt: String = createdAt
    /** In the AI service's message shape (`id`, `content`, `is_from_user`, `timestamp`, ...). */
    val messages = CopyOnWriteArrayList<JsonObject>()
}

/** One chat exchange; [toolCalls] are what undo reverses. */
class AiAction(val id: String, val memberId: String, val conversationId: String, val userText: String,
               val assistantText: String, val toolCalls: List<JsonObject>, val createdAt: String) {
    @Volatile var undoneAt: String? = null
}

class StandInState(val seed: Seed, val log: (String) -> Unit = {}) {
    /** By lower-cased email. */
    val users = ConcurrentHashMap<String, User>()
    val tokens = CopyOnWriteArrayList<Tokens>()
    /** Codes waiting to be verified, by `purpose:email`. */
    val codes = ConcurrentHashMap<String, String>()
    val outbox = CopyOnWriteArrayList<Mail>()

    /** By user id. */
    val members = ConcurrentHashMap<String, Member>()
    /** Coach sessions (from the data file) and personal ones (`isPersonal`, `memberId`), in the backend's DTO shape. */
    val sessions = CopyOnWriteArrayList(seed.coachSessions)
    val notes = CopyOnWriteArrayList<JsonObject>()
    /** Weight entries, belt promotions and orders carry the `memberId` they belong to. */
    val weights = CopyOnWriteArrayList<JsonObject>()
    val belts = CopyOnWriteArrayList<JsonObject>()
    val orders = CopyOnWriteArrayList<JsonObject>()
    /** Merch products as the data file gives them, with each size's `stockOnHand` lowered by the orders placed. */
    val products = CopyOnWriteArrayList(seed.products)

    val conversations = CopyOnWriteArrayList<Conversation>()
    val actions = CopyOnWriteArrayList<AiAction>()
    /** By member id, in the AI service's settings shape. */
    val aiSettings = ConcurrentHashMap<String, JsonObject>()
    /** While true the AI service answers every request with 503. */
    @Volatile var aiDown = false

    private val random = SecureRandom()

    fun createUser(email: String, password: String, name: String?, confirmed: Boolean): User =
        User(newId(), email.trim().lowercase(), password, confirmed, obj("display_name" to name), now())
            .also { users[it.email] = it }

    /** Makes an 8-digit code for [email], "emails" it (outbox and log) and keeps it for verification. */
    fun sendCode(email: String, purpose: String): String {
        val code = (1..8).map { random.nextInt(10) }.joinToString("")
        codes["$purpose:$email"] = code
        outbox += Mail(email, purpose, code, now())
        log("MAIL to $email: your $purpose code is $code")
        return code
    }

    /** True (and the code used up) if [code] is the one last sent to [email] for [purpose]. */
    fun takeCode(email: String, purpose: String, code: String): Boolean =
        codes.remove("$purpose:$email", code.trim())

    fun issueTokens(user: User): Tokens {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        fun part(s: String) = b64.encodeToString(s.toByteArray())
        val exp = Instant.now().epochSecond + 3600
        val claims = obj("sub" to user.id, "email" to user.email, "role" to "authenticated", "exp" to exp)
        val sig = ByteArray(32).also(random::nextBytes)
        val access = part("""{"alg":"HS256","typ":"JWT"}""") + "." + part(claims.toString()) + "." + b64.encodeToString(sig)
        val refresh = ByteArray(16).also(random::nextBytes).let(b64::encodeToString)
        return Tokens(user.id, access, refresh).also { tokens += it }
    }

    fun userForToken(accessToken: String?): User? {
        val userId = tokens.firstOrNull { it.accessToken == accessToken }?.userId ?: return null
        return users.values.firstOrNull { it.id == userId }
    }

    /** The member of the request's bearer token: 401 for an unknown token, 404 when the account has no member. */
    fun member(call: Call): Member {
        val user = userForToken(call.bearer) ?: throw HttpError(401, "Invalid or expired token")
        return members[user.id] ?: throw HttpError(404, "No member for this account")
    }

    /** Creates the member of [user] (or returns the one it has), with copies of the data file's history. */
    fun registerMember(user: User, name: String, email: String, referralCode: String?): Member {
        members[user.id]?.let { return it }
        val member = Member(newId(), user.id, name, email, referralCode, now())
        members[user.id] = member
        weights += seed.weights.map { it.with("memberId" to member.id) }
        belts += seed.belts.map { it.with("memberId" to member.id) }
        orders += seed.orders.map { it.with("memberId" to member.id, "customerName" to name) }
        return member
    }

    /** Removes [user], its sessions and tokens, its member and everything the member owns. */
    fun deleteAccount(user: User) {
        users.remove(user.email)
        tokens.removeIf { it.userId == user.id }
        val memberId = members.remove(user.id)?.id ?: return
        listOf(sessions, notes, weights, belts, orders).forEach { list -> list.removeIf { it.str("memberId") == memberId } }
        conversations.removeIf { it.memberId == memberId }
        actions.removeIf { it.memberId == memberId }
        aiSettings.remove(memberId)
    }

    /** A coach session, or a personal session of [member]. */
    fun session(id: String, member: Member): JsonObject? =
        sessions.firstOrNull { it.str("id") == id && (it.str("memberId") == null || it.str("memberId") == member.id) }

    /** Coach sessions and [member]'s personal ones whose UTC day lies in [from]..[to], by date. */
    fun sessionsBetween(member: Member, from: LocalDate?, to: LocalDate?, personal: Boolean?): List<JsonObject> =
        sessions.filter { s ->
            val mine = s.str("memberId") == null || s.str("memberId") == member.id
            val day = utcDate(s.str("date"))
            mine && (personal == null || s.isPersonal == personal) &&
                (from == null || (day != null && day >= from)) && (to == null || (day != null && day <= to))
        }.sortedBy { it.str("date") }

    /** A note of [member] from a request in the backend's note-request shape, linked to its session if one is named. */
    fun noteFrom(member: Member, req: JsonObject, id: String = newId(), createdAt: String = now()): JsonObject {
        val title = req.str("title")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "title is required")
        val content = req.str("content") ?: throw HttpError(400, "content is required")
        val linked = (req.str("athleteSessionId") ?: req.str("sessionId"))?.let { session(it, member) }
        return obj(
            "id" to id, "memberId" to member.id, "sessionId" to req.str("sessionId"),
            "athleteSessionId" to req.str("athleteSessionId"), "title" to title, "content" to content,
            "feeling" to req.str("feeling"), "focusAreas" to (req["focusAreas"] as? JsonArray ?: listOf<String>()),
            "sessionTitle" to linked?.str("title"), "sessionDate" to utcDate(linked?.str("date"))?.toString(),
            "sessionKind" to linked?.let { if (it.isPersonal) "personal" else "coach" },
            "createdAt" to createdAt, "updatedAt" to now(),
        )
    }

    fun addNote(member: Member, req: JsonObject): JsonObject = noteFrom(member, req).also { notes += it }

    fun notesOf(member: Member): List<JsonObject> =
        notes.filter { it.str("memberId") == member.id }.sortedByDescending { it.str("updatedAt") }
}

val JsonObject.isPersonal: Boolean get() = (this["isPersonal"] as? JsonPrimitive)?.content == "true"
