/*
 * Renders an HTML string as styled Compose text that is clickable as a whole. The HTML is parsed
 * with HtmlCompat and turned into an AnnotatedString with bold and link styles. Optional
 * end-of-link and bullet icons from the style are supplied as inline content. A click opens the
 * only "url_link" annotation directly, or shows a dialog listing every link when there are
 * several. openLink starts an ACTION_VIEW intent and falls back to an error alert when no app can
 * handle it.
 */
package com.calberio.design.compose.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.core.text.HtmlCompat
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.AnnotatedStringStyles
import com.calberio.design.compose.util.LinkSpanStyle
import com.calberio.design.compose.util.buttons
import com.calberio.design.compose.util.spacings
import com.calberio.design.compose.util.toAnnotatedString
import com.calberio.design.tools.alert
import com.calberio.log.Timber
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableMap

@Composable
fun ClickableHtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.body2,
    linkStyle: LinkSpanStyle = AnnotatedStringStyles.linkSpanStyle(),
    clickableStyle: ClickableHtmlTextStyle = ClickableHtmlTextDefaultStyle,
) {
    // Parsing is remembered with text as its only key, so recompositions with the same string
    // reuse the AnnotatedString, and a changed linkStyle alone does not re-run it.
    val anotatedText = remember(text) {
        HtmlCompat.fromHtml(
            text,
            HtmlCompat.FROM_HTML_MODE_COMPACT or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH,
        )
            .toAnnotatedString(AnnotatedStringStyles.boldSpanStyle(), linkStyle)
    }
    // The map is rebuilt on each composition, and an icon is added only when the style returns one
    // for the current text style.
    val inlineContent = mutableMapOf<String, InlineTextContent>()
    clickableStyle.textEndIcon(style, linkStyle.color)?.let { icon ->
        inlineContent["end_icon_url_link"] = icon
    }
    clickableStyle.bulletIcon(style)?.let { icon ->
        inlineContent["bullet_icon"] = icon
    }

    // Collects every "url_link" annotation over the whole text. With none, a click does nothing;
    // with one, the link opens at once; with two or more, the selection dialog is shown.
    val urls = anotatedText.getStringAnnotations("url_link", 0, anotatedText.length)
    val localContext = LocalContext.current
    // Kept in remembered state so the open dialog survives recomposition until it is dismissed or
    // a link is chosen.
    var showUrlSelectionDialog by remember { mutableStateOf(false) }
    // Also checking the link count means the dialog disappears if the text changes to one with
    // fewer than two links while the flag is still set.
    if (showUrlSelectionDialog && urls.size > 1) {
        Dialog(onDismissRequest = { showUrlSelectionDialog = false }) {
            Surface(Modifier.padding(MaterialTheme.spacings.small)) {
                LazyColumn {
                    items(urls.size) { index ->
                        val url = urls[index]
                        // The button label is the visible text that the annotation covers, taken
                        // from its start to its end offsets, rather than the URL itself.
                        val title = remember(url) {
                            anotatedText.subSequence(url.start, url.end).toString()
                        }
                        // Closing the dialog before launching the link means it is already gone
                        // when the user returns from the opened app.
                        TextButton(onClick = {
                            showUrlSelectionDialog = false
                            localContext.openLink(url.item)
                        }, modifier = Modifier
                            .defaultMinSize(minHeight = dimensionResource(id = MaterialTheme.buttons.primaryHeight))
                        ) {
                            Text(title)
                            Icon(painterResource(id = com.calberio.design.R.drawable.ic_exit_app_black_24dp), null)
                        }
                    }
                }
            }
        }
    }

    ClickableTextWithInlineContent(
        text = anotatedText,
        modifier = modifier,
        style = style,
        inlineContent = inlineContent.toImmutableMap(),
        onClick = {
            // Several links: let the user pick one; a single link opens directly
            if (urls.size > 1) {
                // Only sets the flag; the dialog above appears on the next recomposition.
                showUrlSelectionDialog = true
            } else if (urls.size == 1) {
                localContext.openLink(urls.first().item)
            }
        },
    )
}

@Composable
private fun ClickableTextWithInlineContent(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    inlineContent: ImmutableMap<String, InlineTextContent> = persistentMapOf(),
    onClick: () -> Unit,
) {
    // Holds the latest layout result, replaced on every text layout through onTextLayoutHandler
    // below.
    val layoutResult = remember {
        mutableStateOf<TextLayoutResult?>(null)
    }
    // Used as the accessibility click label, so screen readers announce the action as opening a
    // link.
    val openStringRes = stringResource(R.string.open_link)
    val onClickHandler = remember(onClick) { { onClick() } }
    // The click target is the whole text, not individual link spans, which is why the link choice
    // is made in a dialog.
    val modifiers = modifier
        .clickable(
            onClickLabel = openStringRes,
            onClick = onClickHandler,
        )
    // Remembered per onTextLayout, so a new handler is built only when the caller passes a
    // different callback.
    val onTextLayoutHandler = remember(onTextLayout) {
        { layoutResultLambda: TextLayoutResult ->
            layoutResult.value = layoutResultLambda
            onTextLayout(layoutResultLambda)
        }
    }

    BasicText(
        text,
        modifiers,
        style,
        onTextLayoutHandler,
        overflow,
        softWrap,
        maxLines,
        inlineContent = inlineContent,
    )
}

/**
 * Uri.parse does not validate the string, so a malformed or unsupported link only fails when no
 * activity matches. Only ActivityNotFoundException is caught; it is logged and reported to the
 * user with a generic error alert.
 */
private fun Context.openLink(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "Nothing registered to handle opening that kind of link.")
        alert {
            setMessage(getString(com.calberio.core.R.string.error_generic))
            positiveButton(android.R.string.ok) { }
        }
    }
}

/**
 * Previews a list with nested bold items, and a string ending in a line break, to check how
 * compact mode separates blocks.
 */
@Composable
private fun ClickableHtmlTextPreview() {
    PreviewInstantTheme {
        ClickableHtmlText(
            text = "<ul><li>item1</li><li>item2</li><li>item3</li><li>Internal <b>nested1</b> <b>nested2</b> <b>nested3.</b></li></ul>"
        )
        ClickableHtmlText(
            text = "removing<br/>"
        )
    }
}
