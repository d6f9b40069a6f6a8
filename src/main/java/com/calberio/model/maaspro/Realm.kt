/*
 * Returns true when any active feature in the list is an Expenses feature whose value is true; an
 * empty list gives false.
 */
package com.calberio.model.maaspro

fun List<ActiveFeature<*>>.expensesEnabled(): Boolean =
        this.any { (it as? ActiveFeature.Expenses)?.value ?: false }
