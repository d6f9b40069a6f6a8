/*
 * The period a disruption board shows: the disruptions in force now, or those to come. The board's
 * toggle maps its positions to these in declaration order (0 current, 1 future).
 */
package com.`is`.android.views.disruptions.boards

enum class DisruptionsMode {
    CURRENT,
    FUTURE
}
