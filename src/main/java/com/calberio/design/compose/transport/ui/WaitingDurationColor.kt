/*
 * How a waiting time is shown: GREEN for a real-time departure (a countdown with the animated
 * real-time icon), BLACK for a theoretical one (the clock time).
 */
package com.calberio.design.compose.transport.ui

enum class WaitingDurationColor {
    GREEN,
    BLACK,
}
