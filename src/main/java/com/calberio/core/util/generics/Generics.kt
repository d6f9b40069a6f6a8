/*
 * Small helpers over any value: sendWhenChanged runs its block with the new value only when it
 * differs from the previous one (a state that flips, not one that repeats).
 */
package com.calberio.core.util.generics

inline fun <T> T.sendWhenChanged(previous: T, block: (T) -> Unit) {
    if (this != previous) block(this)
}
