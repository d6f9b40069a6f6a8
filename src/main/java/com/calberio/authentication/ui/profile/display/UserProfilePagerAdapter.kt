/*
 * Supplies the pages of the profile pager: each position indexes into the tabs list, which sets
 * the page count and the uppercase, locale-aware title, and each tab kind maps to a newly created
 * fragment.
 */
package com.calberio.authentication.ui.profile.display

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calberio.core.ui.generic.GenericErrorFragment
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.features.getFragmentWithFullName
import com.ncapdevi.fragnav.NavigationFragment
import java.util.Locale

class UserProfilePagerAdapter(fm: FragmentManager, private val tabs: List<UserProfileTabFragment.Tab> = mutableListOf(), private val context: Context) : ViewPagerTabFragment.NavigationAdapter(fm) {
    override fun getPageTitle(position: Int): CharSequence = context.getString(tabs[position].resId).uppercase(Locale.getDefault())

    override fun getItem(position: Int): Fragment = when (tabs[position]) {
        UserProfileTabFragment.Tab.USER -> UserProfileFragment()
        // The payment page is looked up by class name at runtime; when that lookup returns null,
        // an error page naming the class is shown instead.
        UserProfileTabFragment.Tab.PAYMENT -> getFragmentWithFullName("com.calberio.android.eticketing.ui.cards.UserCreditCardFragment")?.newInstance() as NavigationFragment?
            ?: GenericErrorFragment.newInstance("com.calberio.android.eticketing.ui.cards.UserCreditCardFragment : Not found")

        UserProfileTabFragment.Tab.WALLET -> UserBankingFragment()
        UserProfileTabFragment.Tab.LOYALTY -> LoyaltyPointsFragment()
    }

    override fun getCount(): Int = tabs.size
}
