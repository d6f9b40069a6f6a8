/*
 * Builds the onboarding pages once, at construction, by looking up string and drawable resources
 * named after each page index, up to a count read from an integer resource. The UI then drives two
 * independent calls: selectItem remembers an item by list index, while showItem publishes the
 * visible position through LiveData and records whether it is the final page.
 */
package com.calberio.onboarding.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calberio.feature.interop.onboarding.WriteOnboardingDoneDateUseCase
import com.calberio.log.Timber
import com.calberio.onboarding.R
import com.calberio.onboarding.data.OnBoardingItem

class OnBoardingViewModel(
    applicationContext: Context,
    val resources: Resources,
    val preferences: SharedPreferences,
    val writeOnboardingDoneDate: WriteOnboardingDoneDateUseCase
) : ViewModel() {

    private val _onBoardingItems = mutableListOf<OnBoardingItem>()

    /**
     * Read-only view over the same backing list, so it reflects the items added in init.
     */
    val onBoardingItems: List<OnBoardingItem> = _onBoardingItems

    /**
     * Starts at 0, the first page, before any showItem call.
     */
    private val _selectedItemPosition = MutableLiveData(0)

    val selectedItemPosition: LiveData<Int> = _selectedItemPosition

    var selectedItem: OnBoardingItem? = null

    /**
     * Changed only by showItem.
     */
    var isUserOnLastItem: Boolean = false

    init {
        // Indices 0 until pageCount are probed, so a count of 0 gives no items.
        val pageCount = resources.getInteger(R.integer.on_boarding_items_count)
        // getIdentifier returns 0 when the resource does not exist
        val backgroundResourceId = resources.getIdentifier(
            "onboarding_image_decoration",
            "drawable",
            applicationContext.packageName
        ).takeIf { it != 0 }

        // Pages missing a title, description or image are skipped
        val items = (0 until pageCount).mapNotNull {
            val titleId = resources.getIdentifier(
                "onboarding_title_page$it",
                "string",
                applicationContext.packageName
            ).takeIf { it != 0 } ?: run {
                Timber.i("Could not find a title with id onboarding_title_page$it")
                return@mapNotNull null
            }

            val descriptionId = resources.getIdentifier(
                "onboarding_description_page$it",
                "string",
                applicationContext.packageName
            ).takeIf { it != 0 } ?: run {
                Timber.i("Could not find a description with id onboarding_description_page$it")
                return@mapNotNull null
            }

            val imageId = resources.getIdentifier(
                "ic_onboarding_$it",
                "drawable",
                applicationContext.packageName
            ).takeIf { it != 0 } ?: run {
                Timber.i("Could not find a drawable with id ic_onboarding_$it")
                return@mapNotNull null
            }

            // position keeps the resource index, not the list index: if page 1 is skipped, the
            // item at list index 1 has position 2.
            OnBoardingItem(
                position = it,
                icon = imageId,
                imageBottomDecoration = backgroundResourceId,
                title = titleId,
                description = descriptionId
            )
        }

        _onBoardingItems.addAll(items)
    }

    /**
     * position is a list index, and values outside 0..size-1 throw IndexOutOfBoundsException.
     */
    fun selectItem(position: Int): OnBoardingItem = _onBoardingItems[position].also { selectedItem = it }

    fun showItem(position: Int) {
        // With 3 items, position 2 gives true; with no items, size - 1 is -1, so a non-negative
        // position never gives true.
        isUserOnLastItem = position == _onBoardingItems.size - 1
        // setValue must run on the main thread.
        _selectedItemPosition.value = position
    }
}
