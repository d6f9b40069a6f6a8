/*
 * MaaS Pro (company mobility) account data: the state of an expense in its approval flow, and the
 * features a company realm turns on for its employees (expenses, with their value).
 */
package com.calberio.model.maaspro

enum class ExpenseStatus {
    DRAFT,
    SUBMITTED,
    APPROVED,
    REJECTED,
    REIMBURSED
}

/** A feature the user's company realm activates, with its setting. */
sealed class ActiveFeature<T> {
    abstract val value: T

    /** Whether employees can declare mobility expenses. */
    data class Expenses(override val value: Boolean) : ActiveFeature<Boolean>()
}
