/*
 * Draws one favorite button as a bordered card with an icon and a title, starting as an "add
 * favorite" button. It then takes one of two roles. `buildHomeFavorite` turns it into a shortcut
 * for a saved place that logs home or work taps. `setIcon` turns it into a selectable icon whose
 * click flips `checked`, repaints it and notifies the parent icons layout and the selection
 * listener. `updateLayout` is the only method that paints colors from `checked`, so any state
 * change must reach it before the button shows the new state. The selection listener receives
 * clicks only after `setListener` has been called.
 */
package com.`is`.android.views.favorites.favoritedestinations

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.databinding.FavoriteIconLayoutBinding
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.favorites.place.datasource.FavoriteDestination
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace.Icon
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.sharedextensions.getThemeColor
import com.`is`.android.tools.Tools

class FavoriteDestinationIconLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    // The binding is inflated with attachToParent set to true, so its views are children of this
    // layout from construction onward.
    private val binding: FavoriteIconLayoutBinding = FavoriteIconLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var checked: Boolean = false

    // Set by `setIcon` and reported to the selection listener on each click.
    var typeFavorite: Icon = Icon.STAR

    private var favoriteIconSelected: IFavoriteIconSelected? = null

    init {
        setDefaultIcon()
    }

    fun isChecked(): Boolean = checked

    // Unlike the plain reset at the end of `setIcon`, this repaints the button right away.
    fun setChecked(checked: Boolean) {
        this.checked = checked
        updateLayout()
    }

    private fun setDefaultIcon() {
        binding.icon.setImageResource(R.drawable.ic_add_black_24dp)
        binding.title.setText(com.calberio.core.R.string.add_favorite_button)
        binding.strokeCardView.contentDescription = context.getString(com.calberio.core.R.string.add_favorite_button)
    }

    fun setSmallWithoutText() {
        // Edits the existing params object in place, making the card a 48dp square converted to
        // pixels for the screen density.
        val params = binding.strokeCardView.layoutParams
        params.width = Tools.convertDpToPixel(48f, context).toInt()
        params.height = Tools.convertDpToPixel(48f, context).toInt()
        binding.title.visibility = GONE
    }

    fun removeClick() {
        binding.strokeCardView.setOnClickListener(null)
    }

    fun setAddListener(onClickListener: View.OnClickListener) {
        binding.strokeCardView.setOnClickListener(onClickListener)
    }

    // On click, trip parameters are cleared first, then the action listener and then the selection
    // listener are notified, and finally an analytics event is sent.
    fun buildHomeFavorite(favorite: IFavoritePlace<Any>, listener: FavoriteDestinationActionListener?, sdkTagManager: SDKTagManager) {
        binding.title.text = favorite.label
        binding.icon.setImageResource(FavoritesFactory.getDisplayIcon(favorite.picto))
        // Paints with whatever `checked` currently holds. This method itself never changes that
        // value.
        updateLayout()
        binding.strokeCardView.contentDescription = favorite.addressName
        binding.strokeCardView.setOnClickListener {
            Contents.get().clearTripParameters()
            listener?.onActiveFavoriteButton(favorite)
            if (favoriteIconSelected != null) {
                favoriteIconSelected?.onFavoriteIconSelected(typeFavorite)
            }

            // log
            if (favorite.label.equals(resources.getString(com.calberio.core.R.string.home), ignoreCase = true)) {
                // The event depends on the label, compared case-insensitively with the localized
                // home and work words. A label matching neither sends no event.
                sdkTagManager.track { mixpanel(Events.FAVORITES_HOME.value) }
            } else if (favorite.label.equals(resources.getString(com.calberio.core.R.string.work), ignoreCase = true)) {
                sdkTagManager.track { mixpanel(Events.FAVORITES_WORK.value) }
            }
        }
    }

    fun setIcon(iconFavorite: Icon) {
        typeFavorite = iconFavorite
        // The content description fills the "add favorite" template with the type's own
        // description string.
        binding.icon.setImageResource(FavoriteDestination.getRealIconId(iconFavorite))
        binding.strokeCardView.contentDescription = context.getString(
            com.calberio.core.R.string.add_favorite_description,
            context.getString(FavoriteDestination.getFavoriteContentDescription(typeFavorite))
        )
        binding.strokeCardView.setOnClickListener {
            // Each tap inverts the state and repaints before the parent is told which type was
            // tapped.
            checked = !checked
            updateLayout()
            val parent = getParent()
            if (parent is FavoriteDestinationIconsLayout) {
                val layout = parent
                layout.updateLayout(typeFavorite)
            }
            if (favoriteIconSelected != null) {
                favoriteIconSelected?.onFavoriteIconSelected(typeFavorite)
            }
        }
        // resets the state without refreshing the colours
        checked = false
    }

    // The outer card always uses the primary color as its border. When checked, the inner card is
    // primary with white content; when unchecked, it is white with primary content.
    fun updateLayout() {
        val white = ContextCompat.getColor(context, com.calberio.design.R.color.white)
        val colorOrange = context.getThemeColor(androidx.appcompat.R.attr.colorPrimary)
        binding.strokeCardView.setCardBackgroundColor(colorOrange)
        if (checked) {
            binding.cardView.setCardBackgroundColor(colorOrange)
            binding.icon.setColorFilter(white, PorterDuff.Mode.SRC_ATOP)
            binding.title.setTextColor(white)
        } else {
            binding.cardView.setCardBackgroundColor(white)
            binding.icon.setColorFilter(colorOrange, PorterDuff.Mode.SRC_ATOP)
            binding.title.setTextColor(colorOrange)
        }
    }

    fun setListener(favoriteIconSelected: IFavoriteIconSelected) {
        this.favoriteIconSelected = favoriteIconSelected
    }

    fun setAccessibilityEnable(enable: Boolean) {
        // AUTO lets the system decide whether the card is announced, while NO hides it from
        // accessibility services.
        binding.strokeCardView.importantForAccessibility = if (enable) IMPORTANT_FOR_ACCESSIBILITY_AUTO else IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}
