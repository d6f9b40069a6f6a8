/*
 * Holds one displayable text in one of three forms: literal text, a string resource id with
 * optional format arguments, or a plurals resource with a count. The text is resolved only later,
 * when a Context is supplied. The constructor used decides which fields are non-null, and
 * getString, toString and equals all branch on that pattern in the same order: literal, then args,
 * then count, then plain id. bufferType travels with the value for TextView display and plays no
 * part in resolving the text.
 */
package com.calberio.model.core.data.type

import android.content.Context
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import java.io.Serializable

class StringResource : Serializable {

    val stringRes: Int?
    val pluralsRes: Int?
    val value: Int?
    val args: Array<out Any>?

    val stringStr: CharSequence?

    var bufferType: TextView.BufferType = TextView.BufferType.NORMAL

    /**
     * This is the only constructor that takes a bufferType; instances built any other way keep
     * NORMAL unless the var is changed afterwards.
     */
    constructor(string: CharSequence, bufferType: TextView.BufferType = TextView.BufferType.NORMAL) {
        stringStr = string
        stringRes = null
        pluralsRes = null
        value = null
        this.bufferType = bufferType
        args = null
    }

    constructor(string: String) {
        stringStr = string
        stringRes = null
        pluralsRes = null
        value = null
        args = null
    }

    constructor(@StringRes stringRes: Int) {
        stringStr = null
        this.stringRes = stringRes
        pluralsRes = null
        value = null
        args = null
    }

    /**
     * The count also serves as the single format argument, so a count of 3 both picks the plural
     * form and fills a %d with 3.
     */
    constructor(@PluralsRes pluralsRes: Int, value: Int) {
        stringStr = null
        stringRes = null
        this.pluralsRes = pluralsRes
        this.value = value
        this.args = null
    }

    /**
     * A call with no extra arguments resolves to the single-Int constructor, because Kotlin
     * prefers a non-vararg match, so args here is set from an explicit vararg call.
     */
    constructor(@StringRes stringRes: Int, vararg args: Any) {
        stringStr = null
        this.stringRes = stringRes
        pluralsRes = null
        value = null
        this.args = args
    }

    /**
     * The plain stringRes branch has to come last: its !! would throw for a literal or plural
     * instance. For example, a plural instance with count 2 has args null and value 2, so it
     * resolves to getQuantityString(pluralsRes, 2, 2).
     */
    fun getString(context: Context): CharSequence =
            stringStr ?: args?.run {
                context.resources.getString(
                        stringRes!!,
                        *this
                )
            } ?: value?.run {
                context.resources.getQuantityString(
                        pluralsRes!!,
                        value!!,
                        value
                )
            } ?: context.getString(stringRes!!)

    companion object {

        // A quantity of 0 uses the separate ifZero string resource. Any other quantity, negatives
        // included, goes to the plural form.
        fun quantity(@PluralsRes plural: Int, @StringRes ifZero: Int, quantity: Int):
                StringResource =
                when (quantity) {
                    0 -> StringResource(ifZero)
                    else -> StringResource(plural, quantity)
                }
    }

    override fun toString(): String {
        return stringStr
                ?.run { toString() }
                ?: args
                        ?.run {
                            "[${stringRes} - $args]"
                        }
                ?: value?.run {
                    "[${pluralsRes} - $value]"
                } ?: stringRes.toString()
    }

    /**
     * args is compared element by element, so two instances with equal arguments match; bufferType
     * also takes part.
     */
    override fun equals(other: Any?): Boolean =
            when (other) {
                is StringResource -> {
                    stringStr == other.stringStr
                            && stringRes == other.stringRes
                            && pluralsRes == other.pluralsRes
                            && args.contentEquals(other.args)
                            && value == other.value
                            && bufferType == other.bufferType
                }
                else               -> false
            }

    /**
     * Standard 31-multiplier combination of the same fields used by equals, with each null field
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = stringStr?.hashCode() ?: 0
        result = 31 * result + (stringRes ?: 0)
        result = 31 * result + (pluralsRes ?: 0)
        result = 31 * result + (args?.contentHashCode() ?: 0)
        result = 31 * result + (value ?: 0)
        result = 31 * result + bufferType.hashCode()
        return result
    }

}
