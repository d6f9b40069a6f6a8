/*
 * input-mask's text watcher (com.redmadrobot:input-mask-android, not served): keeps an EditText's
 * text in the shape of a mask as it is typed and reports the value taken out of it. A mask is made
 * of blocks in square brackets, whose characters each take one typed character: 0 a digit, 9 an
 * optional digit, A a letter, a an optional letter, _ a letter or digit, - an optional one; an
 * ellipsis repeats the kind before it as long as text comes ("[…]" alone takes any character).
 * Characters outside brackets are written into the text and left out of the value. A typed
 * character that its place does not take is dropped.
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(
    primaryFormat: String,
    private val field: EditText,
    private val valueListener: ValueListener?,
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private sealed class Place {
        class Slot(val mandatory: Boolean, val takes: (Char) -> Boolean, val repeats: Boolean = false) : Place()
        class Fixed(val char: Char) : Place()
    }

    private val places: List<Place> = parse(primaryFormat)

    private var applying = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (applying) return
        val (formatted, extracted, filled) = apply(s?.toString().orEmpty())
        if (formatted != s?.toString()) {
            applying = true
            field.setText(formatted)
            field.setSelection(formatted.length)
            applying = false
        }
        valueListener?.onTextChanged(filled, extracted, formatted)
    }

    private fun apply(text: String): Triple<String, String, Boolean> {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var input = 0
        var filled = true
        for (place in places) {
            when (place) {
                is Place.Fixed -> {
                    if (input >= text.length) break
                    formatted.append(place.char)
                    if (text[input] == place.char) input++
                }
                is Place.Slot -> {
                    var took = false
                    while (input < text.length) {
                        val c = text[input++]
                        if (place.takes(c)) {
                            formatted.append(c)
                            extracted.append(c)
                            took = true
                            if (!place.repeats) break
                        }
                    }
                    if (!took && place.mandatory) filled = false
                }
            }
        }
        return Triple(formatted.toString(), extracted.toString(), filled)
    }

    companion object {
        fun installOn(editText: EditText, primaryFormat: String, valueListener: ValueListener?): MaskedTextChangedListener =
            MaskedTextChangedListener(primaryFormat, editText, valueListener).also { editText.addTextChangedListener(it) }

        private fun parse(format: String): List<Place> {
            val places = mutableListOf<Place>()
            var inBlock = false
            var last: Place.Slot? = null
            var blockStart = true
            for (c in format) {
                when {
                    c == '[' -> { inBlock = true; blockStart = true }
                    c == ']' -> inBlock = false
                    !inBlock -> places += Place.Fixed(c)
                    c == '…' -> {
                        val kind = if (blockStart) null else last
                        if (kind != null) places[places.lastIndex] = Place.Slot(kind.mandatory, kind.takes, repeats = true)
                        else places += Place.Slot(false, { true }, repeats = true)
                    }
                    else -> {
                        val slot = when (c) {
                            '0' -> Place.Slot(true, Char::isDigit)
                            '9' -> Place.Slot(false, Char::isDigit)
                            'A' -> Place.Slot(true, Char::isLetter)
                            'a' -> Place.Slot(false, Char::isLetter)
                            '_' -> Place.Slot(true, Char::isLetterOrDigit)
                            '-' -> Place.Slot(false, Char::isLetterOrDigit)
                            else -> null
                        }
                        if (slot != null) { places += slot; last = slot } else places += Place.Fixed(c)
                        blockStart = false
                    }
                }
            }
            return places
        }
    }
}
