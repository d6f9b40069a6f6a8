/*
 * The view model of the favourite destinations screen: it holds the application and the tag
 * manager with which the screen tracks what the user does with the favourite places.
 */
package com.`is`.android.views.favorites.favoritedestinations.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.calberio.sdktagmanager.SDKTagManager

class FavoriteDestinationsFragmentViewModel(
    application: Application,
    val sdkTagManager: SDKTagManager
) : AndroidViewModel(application)
