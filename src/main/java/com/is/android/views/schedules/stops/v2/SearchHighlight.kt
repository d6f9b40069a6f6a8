/*
 * Writes [text] into [textView] with the searched string (this) in bold wherever it occurs, case
 * and accents aside; with nothing searched the text is written as it is.
 */
package com.`is`.android.views.schedules.stops.v2

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import java.text.Normalizer

fun String?.highlightSearchedText(text: String?, textView: TextView) {
    val shown = text.orEmpty()
    val searched = this?.trim().orEmpty()
    if (searched.isEmpty()) {
        textView.text = shown
        return
    }
    val haystack = shown.foldForSearch()
    val needle = searched.foldForSearch()
    val spannable = SpannableString(shown)
    var from = haystack.indexOf(needle)
    while (from >= 0 && needle.isNotEmpty()) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), from, from + needle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        from = haystack.indexOf(needle, from + needle.length)
    }
    textView.text = spannable
}

/** Lower case without accents, one character for one, so that positions match the shown text. */
internal fun String.foldForSearch(): String = map { c ->
    Normalizer.normalize(c.toString(), Normalizer.Form.NFD).firstOrNull()?.lowercaseChar() ?: c
}.joinToString("")
