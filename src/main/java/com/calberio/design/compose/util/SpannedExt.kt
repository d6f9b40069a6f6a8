/*
 * Converts an Android Spanned, such as parsed HTML, into Compose content. toAnnotatedString walks
 * the spans, copies their text and rebuilds bold, italic, underline, colour and link styling,
 * inserting inline placeholders for bullets and after links. asRenderableComposeNodes cuts the
 * Spanned at image spans into an ordered list of text and image nodes. SpannedRenderableNodeList
 * draws that list in a column, converting each text node with toAnnotatedString. Taps on links
 * reach the onClick callback through the url_link tag that both sides share.
 */
package com.calberio.design.compose.util

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannedString
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import coil.compose.AsyncImage
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * Converts Spanned HTML objet to AnnotatedString
 *
 * @param boldSpanStyle property used to define font weight for bold text
 * @param linkSpanStyle property used to define link color and style
 * @return AnnotatedString
 */
public fun Spanned.toAnnotatedString(
    boldSpanStyle: BoldSpanStyle = AnnotatedStringStyles.boldSpanStyle(),
    linkSpanStyle: LinkSpanStyle = AnnotatedStringStyles.linkSpanStyle(),
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    // Count of extra characters inserted into the builder so far by bullet and link-end
    // placeholders; every source index is shifted by it to reach its builder position.
    var offsetIconLength = 0
    // Source index up to which text has already been appended to the builder.
    var currentIdx = 0
    //Get the list of HTML Spans
    val spans = this.getSpans(0, this.length, Any::class.java).toList()

    // Spans are handled in the order getSpans returns them; any text between the previous span end
    // and this span start is copied unstyled first.
    for (span in spans) {
        val spanStartIndex = getSpanStart(span)
        if (currentIdx < spanStartIndex) {
            builder.append(subSequence(currentIdx, spanStartIndex).toString())
        }
        // Text already appended for an earlier overlapping span is not appended again.
        val appendStartIndex = maxOf(currentIdx, spanStartIndex)
        currentIdx = getSpanEnd(span)
        when (span) {
            is StyleSpan ->
                when (span.style) {
                    // Only these three typeface styles are mapped; any other StyleSpan value adds
                    // no style, but its text is still appended below.
                    Typeface.BOLD -> builder
                        .addStyle(
                            SpanStyle(fontWeight = boldSpanStyle.weight()),
                            spanStartIndex + offsetIconLength,
                            currentIdx + offsetIconLength
                        )
                    Typeface.ITALIC -> builder
                        .addStyle(
                            SpanStyle(fontStyle = FontStyle.Italic),
                            spanStartIndex + offsetIconLength,
                            currentIdx + offsetIconLength
                        )
                    Typeface.BOLD_ITALIC -> builder
                        .addStyle(
                            SpanStyle(
                                fontWeight = boldSpanStyle.weight(),
                                fontStyle = FontStyle.Italic
                            ),
                            spanStartIndex + offsetIconLength,
                            currentIdx + offsetIconLength
                        )
                }
            is UnderlineSpan -> builder
                .addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    spanStartIndex + offsetIconLength,
                    currentIdx + offsetIconLength
                )
            is ForegroundColorSpan -> builder
                .addStyle(
                    SpanStyle(color = Color(span.foregroundColor)),
                    spanStartIndex + offsetIconLength,
                    currentIdx + offsetIconLength
                )
            is BulletSpan -> {
                // A bullet appends a one-character placeholder, with alternate text "-", before
                // the item's text, so every later range moves right by one.
                offsetIconLength++
                builder
                    .appendInlineContent(id = "bullet_icon",
                        alternateText = "-")
            }
            is URLSpan -> {
                // addStyle takes explicit ranges, so the link styling can be recorded before the
                // covered text is appended.
                builder
                    .addStyle(
                        SpanStyle(
                            color = linkSpanStyle.color(),
                            fontWeight = linkSpanStyle.weight(),
                            textDecoration = linkSpanStyle.textDecoration()
                        ),
                        spanStartIndex + offsetIconLength,
                        currentIdx + offsetIconLength
                    )
                // SpannedRenderableNodeList looks for this url_link tag at the tapped offset to
                // recover span.url.
                builder
                    .addStringAnnotation(
                        tag = "url_link",
                        annotation = span.url,
                        start = spanStartIndex + offsetIconLength,
                        end = currentIdx + offsetIconLength
                    )
            }
        }
        //Append proper span substring
        if (currentIdx > appendStartIndex) {
            builder
                .append(subSequence(appendStartIndex, currentIdx).toString())
        }
        currentIdx = maxOf(currentIdx, appendStartIndex)

        // After the link text comes a placeholder whose alternate text is a space plus the link
        // description, and its length is added to the offset. For example, in "see link more" with
        // a link on 4..8 and description "ext", " ext" adds 4, so "more" at source 9..13 lands at
        // 13..17.
        if (span is URLSpan) {
            //Add end icon after the link
            offsetIconLength += " ${linkSpanStyle.linkContentDescription()}".length
            builder
                .appendInlineContent(
                    id = "end_icon_url_link",
                    alternateText = " ${linkSpanStyle.linkContentDescription()}"
                )
        }
    }

    // Copies the text after the last handled span; the currentIdx != 0 check leaves the no-span
    // case to the branch below, which appends the whole string instead.
    if (currentIdx != 0 && currentIdx != this.length) {
        builder
            .append(this.subSequence(currentIdx, this.length).toString())
    }

    if (spans.isEmpty())
        builder.append(this.toString())

    return builder.toAnnotatedString()
}


/**
 * Splits the text around image spans so that images can be drawn as separate composables; a
 * Spanned with no spans becomes a single text node.
 */
public fun Spanned.asRenderableComposeNodes(): ImmutableList<SpannedRenderableNodes> {
    val spans = this.getSpans(0, length, Any::class.java).toList()

    val processedSpanList = mutableListOf<SpannedRenderableNodes>()

    if (spans.isEmpty()) {
        return persistentListOf(SpannedRenderableNodes.RegularText(this))
    }

    // Pairs each span with its start and end, sorted by start so that the cut points are visited
    // left to right.
    val spanIntervals = spans.map { it to (getSpanStart(it) to getSpanEnd(it)) }
        .sortedBy { it.second.first }

    var lastSpanEnd = 0
    var furthestSpanEnd = 0
    for ((span, interval) in spanIntervals) {
        val (spanStart, spanEnd) = interval
        if (span is ImageSpan) {
            // Text between the previous image end and this image start becomes a text node. drop
            // and take slice through subSequence, and SpannedString.valueOf keeps the slice's
            // spans. The node is added even when the slice is empty, as with two adjacent images.
            processedSpanList.add(SpannedRenderableNodes.RegularText(this.drop(lastSpanEnd).take(spanStart - lastSpanEnd).let(SpannedString::valueOf)))
            // An image span without a source produces no image node, but its range is still
            // skipped.
            span.source?.let { url -> processedSpanList.add(SpannedRenderableNodes.Image(url)) }
            lastSpanEnd = spanEnd
            furthestSpanEnd = lastSpanEnd
        } else if (spanEnd >= furthestSpanEnd) {
            furthestSpanEnd = spanEnd
        }
    }

    // Trailing text after the last image is kept only if it is not blank.
    val remaining = this.drop(lastSpanEnd).takeUnless { it.isBlank() }
    if (remaining != null) {
        processedSpanList.add(SpannedRenderableNodes.RegularText(remaining.let(SpannedString::valueOf)))
    }

    return processedSpanList.toImmutableList()
}

@SuppressLint("ComposeModifierMissing")
@Composable
public fun SpannedRenderableNodeList(
    nodes: ImmutableList<SpannedRenderableNodes>,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    linkSpanStyle: LinkSpanStyle = AnnotatedStringStyles.linkSpanStyle(color = MaterialTheme.colors.primary),
    onClick: (link: String) -> Unit = {},
) {
    Column(modifier) {
        for (node in nodes) {
            when (node) {
                is SpannedRenderableNodes.Image -> AsyncImage(
                    model = node.url,
                    contentDescription = null,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxWidth()
                )
                is SpannedRenderableNodes.RegularText -> {
                    // Keyed on the node's uuid, so each text node is converted once and reused
                    // across recompositions.
                    val annotatedText = remember(node.uuid) {
                        node.text.toAnnotatedString(linkSpanStyle = linkSpanStyle)
                    }
                    // A tap is resolved by finding a url_link annotation that covers the tapped
                    // offset; taps outside links trigger nothing.
                    ClickableText(
                        text = annotatedText,
                        style = style,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { position ->
                            annotatedText.getStringAnnotations(tag = "url_link", start = position, end = position)
                                .firstOrNull()
                                ?.let { annotation ->
                                    onClick(annotation.item)
                                }
                        }
                    )
                }
            }
        }
    }
}
