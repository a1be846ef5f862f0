// Stands in for the AI service (https://api.example, /api/v1/ai/...), without a model: it keeps conversations,
// messages, actions and AI settings; a reply (Markdown) is made from the message and the shared state; "add a note"
// creates the note in the backend's state as a tool call that undo reverses; asking for sessions or notes answers
// with a table attachment; voice and image parts are read and described. Keys are the AI DTOs' snake_case names.
package com.prilatix.standins

import java.io.ByteArrayInputStream
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun aiRouter(state: StandInState): Router = Router("ai", state.log).apply {
    val ai = "/api/v1/ai"
    val assistant = Assistant(state)
    guard { if (state.aiDown) throw HttpError(503, "The AI service is unavailable") }

    route("POST", "$ai/chat") { c ->
        val body = c.json()
        val message = body.str("message")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "message is required")
        Reply(200, assistant.turn(state.member(c), body.str("conversation_id"), message, message, body["settings"] as? JsonObject))
    }

    fun settings(form: Map<String, Part>) =
        form["settings"]?.let { runCatching { Json.parseToJsonElement(it.text).jsonObject }.getOrNull() }

    route("POST", "$ai/chat/voice") { c ->
        val member = state.member(c)
        val form = c.multipart()
        val audio = form["audio"] ?: throw HttpError(400, "audio is required")
        val heard = "Voice message (${describe(audio)})"
        val prefix = "I received your **voice message** (${describe(audio)}); I can't transcribe audio here.\n\n"
        Reply(200, assistant.turn(member, form["conversation_id"]?.text, heard, null, settings(form), prefix)
            .with("transcription" to heard))
    }

    route("POST", "$ai/chat/image") { c ->
        val member = state.member(c)
        val form = c.multipart()
        val image = form["image"] ?: throw HttpError(400, "image is required")
        val message = form["message"]?.text?.takeIf { it.isNotBlank() }
        val prefix = "I received your **image** (${describe(image)}).\n\n"
        Reply(200, assistant.turn(member, form["conversation_id"]?.text, message ?: "Photo", message, settings(form), prefix))
    }

    route("GET", "$ai/conversations/full") { c ->
        val member = state.member(c)
        val limit = c.query["limit"]?.toIntOrNull() ?: 20
        val perConversation = c.query["messages_per_conversation"]?.toIntOrNull() ?: 20
        val mine = state.conversations.filter { it.memberId == member.id }.sortedByDescending { it.updatedAt }
        Reply(200, obj(
            "conversations" to mine.take(limit).map {
                obj(
                    "id" to it.id, "title" to it.title, "last_message" to it.messages.lastOrNull()?.str("content"),
                    "message_count" to it.messages.size, "created_at" to it.createdAt, "updated_at" to it.updatedAt,
                    "messages" to it.messages.takeLast(perConversation),
                )
            },
            "total" to mine.size,
        ))
    }

    route("GET", "$ai/conversations/{}/messages") { c ->
        val member = state.member(c)
        val conversation = state.conversations.firstOrNull { it.id == c.params[0] && it.memberId == member.id }
            ?: throw HttpError(404, "Conversation not found")
        val all = conversation.messages.toList()
        val end = c.query["before"]?.let { id -> all.indexOfFirst { it.str("id") == id }.takeIf { it >= 0 } } ?: all.size
        val limit = c.query["limit"]?.toIntOrNull() ?: 50
        Reply(200, obj(
            "conversation_id" to conversation.id, "messages" to all.subList(maxOf(0, end - limit), end),
            "has_more" to (end > limit),
        ))
    }

    route("GET", "$ai/actions") { c ->
        val member = state.member(c)
        val page = c.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = c.query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val mine = state.actions.filter { it.memberId == member.id }.asReversed()
        Reply(200, obj(
            "data" to mine.drop((page - 1) * limit).take(limit).map {
                obj(
                    "id" to it.id, "conversation_id" to it.conversationId, "redacted_user_text" to it.userText,
                    "assistant_text" to it.assistantText, "tool_count" to it.toolCalls.size,
                    "created_at" to it.createdAt, "undone_at" to it.undoneAt,
                )
            },
            "page" to page, "limit" to limit, "total" to mine.size, "has_more" to (page * limit < mine.size),
        ))
    }

    route("POST", "$ai/actions/{}/undo") { c ->
        val member = state.member(c)
        val action = state.actions.firstOrNull { it.id == c.params[0] && it.memberId == member.id }
            ?: throw HttpError(404, "Action not found")
        if (action.undoneAt != null) throw HttpError(409, "This action was already undone")
        val errors = mutableListOf<String>()
        var reversed = 0
        action.toolCalls.forEach { call ->
            val noteId = (call["arguments"] as? JsonObject)?.str("note_id")
            if (state.notes.removeIf { it.str("id") == noteId }) reversed++ else errors += "Note $noteId no longer exists"
        }
        action.undoneAt = now()
        Reply(200, obj(
            "success" to errors.isEmpty(), "action_id" to action.id, "undone_at" to action.undoneAt,
            "operations_reversed" to reversed, "errors" to errors,
        ))
    }

    val settingKeys = listOf("context", "address_preference", "prominent_info", "gym_reporting_needs")
    route("GET", "$ai/ai-settings") { c ->
        Reply(200, state.aiSettings[state.member(c).id] ?: obj(*settingKeys.map { it to "" }.toTypedArray()))
    }
    route("POST", "$ai/ai-settings") { c ->
        val member = state.member(c)
        val body = c.json()
        val settings = obj(*settingKeys.map { it to (body.str(it) ?: "") }.toTypedArray())
        state.aiSettings[member.id] = settings
        Reply(200, settings)
    }
}

/** "image/jpeg, 48.2 KB, 640×480 px": what a file part is. */
private fun describe(part: Part): String {
    val size = if (part.bytes.size < 1024) "${part.bytes.size} bytes" else "%.1f KB".format(part.bytes.size / 1024.0)
    val pixels = runCatching { ImageIO.read(ByteArrayInputStream(part.bytes)) }.getOrNull()?.let { ", ${it.width}×${it.height} px" }
    return "${part.contentType ?: "unknown type"}, $size${pixels.orEmpty()}"
}

private class Assistant(private val state: StandInState) {
    private val noteIntent = Regex("""\b(add|create|save|write|make|log|take)\b.*?\bnote\b""", RegexOption.IGNORE_CASE)
    private val sessionsIntent = Regex("""\b(sessions?|schedule|training|classes)\b""", RegexOption.IGNORE_CASE)
    private val notesIntent = Regex("""\bnotes?\b""", RegexOption.IGNORE_CASE)

    /** One exchange: the reply to [text] (null: nothing to interpret) after [prefix], kept in the conversation and as an action. */
    fun turn(member: Member, conversationId: String?, userText: String, text: String?, settings: JsonObject?,
             prefix: String = ""): JsonObject {
        val conversation = state.conversations.firstOrNull { it.id == conversationId && it.memberId == member.id }
            ?: Conversation(newId(), member.id, userText.take(40), now()).also { state.conversations += it }
        val toolCalls = mutableListOf<JsonObject>()
        val attachments = mutableListOf<JsonObject>()
        val answer = prefix + when {
            text == null -> "What would you like me to do with it? I can add a note, or show your sessions or notes."
            noteIntent.containsMatchIn(text) -> addNote(member, text, noteIntent.find(text)!!.range.last + 1, toolCalls)
            sessionsIntent.containsMatchIn(text) -> sessions(member, attachments)
            notesIntent.containsMatchIn(text) -> notes(member, attachments)
            else -> general(member, text, settings ?: state.aiSettings[member.id] ?: obj())
        }
        val at = now()
        conversation.messages += obj("id" to newId(), "content" to userText, "is_from_user" to true, "timestamp" to at)
        conversation.messages += obj(
            "id" to newId(), "content" to answer, "is_from_user" to false, "timestamp" to at,
            "has_tool_calls" to toolCalls.isNotEmpty(), "attachments" to attachments,
        )
        conversation.updatedAt = at
        val redacted = userText.replace(Regex("""[\w.+-]+@[\w-]+\.[\w.]+"""), "[email]")
        val action = AiAction(newId(), member.id, conversation.id, redacted, answer, toolCalls, at)
        state.actions += action
        return obj(
            "response" to answer, "action_id" to action.id, "tool_calls" to toolCalls,
            "conversation_id" to conversation.id, "attachments" to attachments, "warnings" to listOf<String>(),
        )
    }

    private fun addNote(member: Member, text: String, afterIntent: Int, toolCalls: MutableList<JsonObject>): String {
        val content = (if (':' in text) text.substringAfter(':') else text.substring(afterIntent))
            .trim().replace(Regex("""^(that|saying|about|-)\s+""", RegexOption.IGNORE_CASE), "").trim().trim('"')
        if (content.isEmpty()) return "What should the note say? Write for example *add a note: drilled knee cut passes*."
        val title = content.split('.', '!', '?', '\n').first().trim().take(40)
        val note = state.addNote(member, obj("title" to title, "content" to content))
        toolCalls += obj(
            "id" to "call_" + newId().take(8), "name" to "create_note",
            "arguments" to obj("note_id" to note.str("id"), "title" to title, "content" to content),
        )
        return "**Note saved:** *$title*\n\n> $content\n\nYou now have **${state.notesOf(member).size}** notes. Tap **Undo** to remove it."
    }

    private fun week(): Pair<LocalDate, LocalDate> =
        LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY).let { it to it.plusDays(6) }

    private fun sessions(member: Member, attachments: MutableList<JsonObject>): String {
        val (monday, sunday) = week()
        val list = state.sessionsBetween(member, monday, sunday, personal = null)
        if (list.isEmpty()) return "### Your sessions this week\n\nYou have no sessions from $monday to $sunday."
        val minutes = list.sumOf { it.int("duration") ?: 0 }
        val rows = list.map {
            obj(
                "date" to it.str("date"), "title" to it.str("title"), "type" to it.str("trainingType"),
                "kind" to if (it.isPersonal) "Personal" else "Coach", "duration" to (it.int("duration") ?: 0),
            )
        }
        attachments += table(
            "Sessions $monday – $sunday", rows, obj("title" to "Total", "duration" to minutes),
            "date" to "When:datetime", "title" to "Session:text", "type" to "Type:text", "kind" to "Kind:text",
            "duration" to "Minutes:int",
        )
        val personal = list.count { it.isPersonal }
        return "### Your sessions this week\n\nYou have **${list.size}** sessions from $monday to $sunday " +
            "(${list.size - personal} coach, $personal personal), **$minutes** minutes in all."
    }

    private fun notes(member: Member, attachments: MutableList<JsonObject>): String {
        val list = state.notesOf(member)
        if (list.isEmpty()) return "### Your notes\n\nYou have no notes yet. Say *add a note: …* to write one."
        val rows = list.map {
            obj(
                "title" to it.str("title"), "feeling" to it.str("feeling"),
                "focus" to (it["focusAreas"] as? JsonArray)?.joinToString { f -> f.jsonPrimitive.content },
                "updated" to utcDate(it.str("updatedAt"))?.toString(),
            )
        }
        attachments += table("Your notes", rows, null, "title" to "Title:text", "feeling" to "Feeling:text",
            "focus" to "Focus:text", "updated" to "Updated:date")
        return "### Your notes\n\nYou have **${list.size}** notes; the latest is *${list.first().str("title")}*."
    }

    private fun general(member: Member, text: String, settings: JsonObject): String {
        val name = settings.str("address_preference")?.takeIf { it.isNotBlank() } ?: member.name
        val (monday, sunday) = week()
        val sessions = state.sessionsBetween(member, monday, sunday, personal = null).size
        val notes = state.notesOf(member)
        val context = settings.str("context")?.takeIf { it.isNotBlank() }?.let { "\n\n_Keeping in mind:_ $it" }.orEmpty()
        return "### Hi $name\n\nYou said: *$text*\n\nRight now you have:\n" +
            "- **$sessions** sessions this week\n- **${notes.size}** notes" +
            (notes.firstOrNull()?.let { ", the latest *${it.str("title")}*" } ?: "") +
            "\n\nTry `add a note: …`, `show my sessions` or `list my notes`.$context"
    }

    /** A table attachment; each column is `key to "Label:format"`; at most 20 rows are sent. */
    private fun table(title: String, rows: List<JsonObject>, footer: JsonObject?, vararg columns: Pair<String, String>) = obj(
        "kind" to "table", "title" to title,
        "columns" to columns.map { (key, spec) -> obj("key" to key, "label" to spec.substringBefore(':'), "format" to spec.substringAfter(':')) },
        "rows" to rows.take(20), "footer" to footer, "truncated" to (rows.size > 20), "total_count" to rows.size,
    )
}
