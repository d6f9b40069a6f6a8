/*
 * A no-op function object: invoking it does nothing and returns Unit.
 */
package com.calberio.core.utilities.result

public object ResultComprehensionAction : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
