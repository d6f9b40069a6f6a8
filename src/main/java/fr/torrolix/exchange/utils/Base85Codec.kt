/*
 * Base85 text of the token parts, in the RFC 1924 alphabet (no space in it, so the parts can be
 * joined by spaces). Each group of four bytes is read as a big-endian number and written as five
 * digits, most significant first; a last group of fewer bytes is padded with zeros and loses as
 * many digits as bytes were added. Decoding reverses it, padding a short last group with the
 * highest digit. A character outside the alphabet, or a group above 2^32 - 1, is refused.
 */
package fr.torrolix.exchange.utils

object Base85Codec {

    private const val ALPHABET =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!#$%&()*+-;<=>?@^_`{|}~"

    private val DIGITS = IntArray(128) { -1 }.also { table ->
        ALPHABET.forEachIndexed { value, c -> table[c.code] = value }
    }

    fun encode(bytes: ByteArray): String {
        val out = StringBuilder((bytes.size + 3) / 4 * 5)
        var i = 0
        while (i < bytes.size) {
            val count = minOf(4, bytes.size - i)
            var word = 0L
            for (j in 0 until 4) {
                word = (word shl 8) or (if (j < count) (bytes[i + j].toLong() and 0xFF) else 0L)
            }
            val group = CharArray(5)
            for (j in 4 downTo 0) {
                group[j] = ALPHABET[(word % 85).toInt()]
                word /= 85
            }
            // A short last group keeps one digit more than its byte count
            out.append(group, 0, count + 1)
            i += 4
        }
        return out.toString()
    }

    fun decode(text: String): ByteArray {
        val out = java.io.ByteArrayOutputStream(text.length / 5 * 4 + 4)
        var i = 0
        while (i < text.length) {
            val count = minOf(5, text.length - i)
            require(count > 1) { "Invalid Base85 length" }
            var word = 0L
            for (j in 0 until 5) {
                val c = if (j < count) text[i + j] else ALPHABET.last()
                val digit = if (c.code < 128) DIGITS[c.code] else -1
                require(digit >= 0) { "Invalid Base85 character '$c' at ${i + j}" }
                word = word * 85 + digit
            }
            require(word <= 0xFFFFFFFFL) { "Base85 overflow at $i" }
            for (j in 0 until count - 1) {
                out.write(((word shr (24 - 8 * j)) and 0xFF).toInt())
            }
            i += 5
        }
        return out.toByteArray()
    }
}
