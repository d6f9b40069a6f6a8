/*
 * The profile screen as other features open it (the menu's account entry, the bottom bar): a tab
 * screen over a pager, whose tabs the authentication feature gives; its module binds this type.
 */
package com.calberio.feature.interop.auth

import com.calberio.core.utilities.fragment.ViewPagerTabFragment

abstract class UserProfileFragment : ViewPagerTabFragment()
