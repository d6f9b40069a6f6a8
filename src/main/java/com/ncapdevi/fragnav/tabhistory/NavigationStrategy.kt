/*
 * How a FragNavController remembers the tabs the user went through, so that back on the root of
 * a tab can return to an earlier tab. CurrentTabStrategy keeps no tab history: back only pops
 * inside the current tab. UniqueTabHistoryStrategy keeps each tab once, most recent last, and
 * hands the switch back to its FragNavSwitchController. UnlimitedTabHistoryStrategy keeps every
 * switch, repeats included.
 */
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.fragnavcontroller.FragNavSwitchController

sealed class NavigationStrategy {
    /**
     * Tab indexes in visiting order; the current tab is the last one.
     */
    protected val history = ArrayDeque<Int>()

    /**
     * Records that index is now the current tab.
     */
    abstract fun onTabSwitched(index: Int)

    /**
     * Drops the current tab from the history and returns the tab to go back to, or null when
     * there is none.
     */
    fun popTab(): Int? {
        if (history.size < 2) return null
        history.removeLast()
        return history.last()
    }

    fun clear() = history.clear()

    /**
     * Indexes in visiting order, kept across configuration changes by the controller.
     */
    fun snapshot(): IntArray = history.toIntArray()

    fun restore(indexes: IntArray) {
        history.clear()
        indexes.forEach { history.addLast(it) }
    }
}

class CurrentTabStrategy : NavigationStrategy() {
    override fun onTabSwitched(index: Int) {
        history.clear()
        history.addLast(index)
    }
}

class UniqueTabHistoryStrategy(
    val fragNavSwitchController: FragNavSwitchController,
) : NavigationStrategy() {
    override fun onTabSwitched(index: Int) {
        history.remove(index)
        history.addLast(index)
    }
}

class UnlimitedTabHistoryStrategy(
    val fragNavSwitchController: FragNavSwitchController,
) : NavigationStrategy() {
    override fun onTabSwitched(index: Int) {
        if (history.lastOrNull() != index) history.addLast(index)
    }
}
