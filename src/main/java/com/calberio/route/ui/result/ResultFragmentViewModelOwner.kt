/*
 * Wraps a fragment as a no-argument function that always returns that same fragment.
 */
package com.calberio.route.ui.result

import androidx.fragment.app.Fragment

class ResultFragmentViewModelOwner(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
