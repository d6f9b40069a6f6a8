/*
 * Badge state of a bottom bar or menu entry: nothing, a plain dot, or a number.
 */
package com.ncapdevi.fragnav

sealed class NotificationState {
    data object None : NotificationState()

    data object Dot : NotificationState()

    data class Number(val value: Int) : NotificationState()
}
