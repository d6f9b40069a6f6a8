/*
 * A key/value sent with an analytics event: text (BaseTag), yes/no (BooleanTag) or a number
 * (IntegerTag). The delegates read key and value.
 */
package com.calberio.sdktagmanager.tags

interface ISTag<T> {
    val key: String
    val value: T
}

data class BaseTag(override val key: String, override val value: String?) : ISTag<String?>

data class BooleanTag(override val key: String, override val value: Boolean) : ISTag<Boolean>

data class IntegerTag(override val key: String, override val value: Int) : ISTag<Int>
