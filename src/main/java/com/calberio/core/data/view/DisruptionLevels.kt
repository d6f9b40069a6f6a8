/*
 * The two axes of a disruption as the server names them: its category (NONE when the line runs
 * normally, INFO, WORK, TRAFFIC) and its criticity (MINOR, MEDIUM, CRITICAL). DisruptionHelper
 * turns the pair into an icon, a colour, a label and a sort rank. valueOfOrNull reads a raw name
 * and gives null for a null or unknown one.
 */
package com.calberio.core.data.view

enum class DisruptionCategory {
    NONE,
    INFO,
    WORK,
    TRAFFIC;

    companion object {
        fun valueOfOrNull(name: String?): DisruptionCategory? = entries.firstOrNull { it.name == name }
    }
}

enum class DisruptionCriticity {
    MINOR,
    MEDIUM,
    CRITICAL;

    companion object {
        fun valueOfOrNull(name: String?): DisruptionCriticity? = entries.firstOrNull { it.name == name }
    }
}
