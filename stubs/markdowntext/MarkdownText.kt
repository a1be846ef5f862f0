// Stands in for dev.jeziellago.compose.markdowntext.MarkdownText (compose-markdown, served only on JitPack): the
// parameters AiChatBubble passes, rendering the Markdown the AI replies use (headings, bold, italics, lists, quotes,
// inline code and code blocks) as styled text. Compiled with the app (app/pom.xml's kotlin sourceDirs).
package dev.jeziellago.compose.markdowntext

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.em

@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
) {
    val text = remember(markdown) { markdownToAnnotatedString(markdown) }
    Text(text = text, modifier = modifier, style = style)
}

private val bold = SpanStyle(fontWeight = FontWeight.Bold)
private val italic = SpanStyle(fontStyle = FontStyle.Italic)
private val code = SpanStyle(fontFamily = FontFamily.Monospace, background = Color(0x22888888))
private val headingSizes = listOf(1.5f, 1.3f, 1.15f, 1.05f, 1f, 1f)
private val heading = Regex("""^(#{1,6})\s+(.*)$""")
private val bullet = Regex("""^(\s*)[-*+]\s+(.*)$""")
private val numbered = Regex("""^(\s*)(\d+)[.)]\s+(.*)$""")

/** Block Markdown line by line: headings, lists, quotes and ``` fences; everything else is an inline paragraph. */
internal fun markdownToAnnotatedString(markdown: String): AnnotatedString = buildAnnotatedString {
    var inFence = false
    var first = true
    markdown.lines().forEach { line ->
        // A fence line only opens or closes a code block; it takes no line of its own.
        if (line.trimStart().startsWith("```")) { inFence = !inFence; return@forEach }
        if (!first) append('\n')
        first = false
        val h = heading.find(line)
        val b = bullet.find(line)
        val n = numbered.find(line)
        when {
            inFence -> withStyle(code) { append(line) }
            h != null -> withStyle(bold.copy(fontSize = headingSizes[h.groupValues[1].length - 1].em)) {
                inline(h.groupValues[2])
            }
            b != null -> { append(b.groupValues[1] + "• "); inline(b.groupValues[2]) }
            n != null -> { append("${n.groupValues[1]}${n.groupValues[2]}. "); inline(n.groupValues[3]) }
            line.startsWith(">") -> withStyle(italic.copy(color = Color.Gray)) { inline(line.removePrefix(">").trimStart()) }
            else -> inline(line)
        }
    }
}

/** Inline Markdown: **bold**, __bold__, *italic*, _italic_, `code`, ~~strike~~ and [links](url) (their text). */
private fun AnnotatedString.Builder.inline(text: String) {
    var i = 0
    while (i < text.length) {
        // An emphasis marker opens only before a non-space, and `_` only at the start of a word (not in snake_case).
        val marker = listOf("**", "__", "~~", "*", "_", "`").firstOrNull { text.startsWith(it, i) }?.takeIf {
            text.getOrNull(i + it.length)?.isWhitespace() == false && !(it[0] == '_' && text.getOrNull(i - 1)?.isLetterOrDigit() == true)
        }
        val close = marker?.let { text.indexOf(it, i + it.length) }?.takeIf { it > i + marker.length }
        if (marker != null && close != null) {
            val inner = text.substring(i + marker.length, close)
            when (marker) {
                "`" -> withStyle(code) { append(inner) }
                "**", "__" -> withStyle(bold) { inline(inner) }
                "~~" -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) { inline(inner) }
                else -> withStyle(italic) { inline(inner) }
            }
            i = close + marker.length
            continue
        }
        val link = if (text[i] == '[') Regex("""\[([^]]*)]\(([^)]*)\)""").matchAt(text, i) else null
        if (link != null) {
            withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) { inline(link.groupValues[1]) }
            i = link.range.last + 1
        } else {
            append(text[i++])
        }
    }
}
