/*
 * What a line's disruption screen shows under its filter: the disruptions in force now, those to
 * come, or the line's social feed (Twitter, or X).
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

enum class ViewType {
    CURRENT,
    FUTURE,
    TWITTER,
    X
}
