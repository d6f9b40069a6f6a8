/*
 * Renders a description in which one phrase is drawn as a bold, underlined link and the whole text
 * is tappable. The text is split around the phrase, rebuilt as a styled annotated string, and on a
 * tap the URL is formatted with the app's network id and handed to the caller together with the
 * tag.
 */
package com.calberio.feature.privacypolicy.ui.components

import android.annotation.SuppressLint
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit

import com.calberio.core.R
import com.calberio.core.domain.BuildParameterResolver
import com.calberio.design.compose.util.instantColors

@Composable
fun PrivacyClickableDescription(
    text: String,
    textToExtract: String,
    url: String,
    onClick: (Pair<String, Int>) -> Unit,
    modifier: Modifier = Modifier,
    tag: Int = R.string.empty,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = MaterialTheme.instantColors.onSurface,
    fontSize: TextUnit = TextUnit.Unspecified,
) {
    // For example, "Read our policy now" split on "policy" gives ["Read our ", " now"]. If the
    // phrase is absent, the list holds only the whole text.
    val texts = text.split(textToExtract)

    val annotatedCurrency = buildAnnotatedString {
        withStyle(style = SpanStyle(color = color, fontSize = fontSize, fontWeight = fontWeight)) {
            append(texts[0])
        }
        // A single piece means the phrase was not found, so the text is shown plainly with no link
        // styling.
        if (texts.size > 1) {
            withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colors.primary,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline,
                )
            ) {
                append(textToExtract)
            }
            withStyle(style = SpanStyle(color = color, fontSize = fontSize, fontWeight = fontWeight)) {
                append(texts[1])
            }

        }
    }

    val context = LocalContext.current
    // The id is read through the current context on each composition, so the formatted URL follows
    // the running build's parameters.
    val networkId = BuildParameterResolver.networkId(context)

    // The tap offset is ignored, so a tap anywhere in the text fires the callback, not just a tap
    // on the link phrase.
    ClickableText(
        text = annotatedCurrency,
        modifier = modifier,
        onClick = {
            val urlWithNetworkId = String.format(url, networkId)
            onClick(Pair(urlWithNetworkId, tag))
        },
    )
}

@SuppressLint(value = ["Wording"])
@Preview(backgroundColor = 0x00BCD4)
@Composable
fun PrivacyClickableDescriptionTest() {
    // The preview passes no tag, so the default empty-string resource id is used.
    PrivacyClickableDescription(
        text = "Have a look at our privacy policy to see our tests",
        textToExtract = stringResource(id = com.calberio.feature.privacypolicy.R.string.privacy_home_description_privacy_policy),
        url = stringResource(id = R.string.url_privacy_policy),
        onClick = {},
    )
}
