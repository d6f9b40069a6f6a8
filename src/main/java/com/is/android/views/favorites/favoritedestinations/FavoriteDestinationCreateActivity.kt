/*
 * The favourite place editor. Opened for an icon (the home or work slot of the home screen), it
 * creates that favourite; opened for a favourite's id, it points that favourite at another place
 * and keeps its name and icon. The place is chosen in the place search; saving ends the screen
 * with RESULT_OK, and a refusal (a second home or work, a place already saved) is told in the
 * favourites' error dialog, the screen staying open.
 */
package com.`is`.android.views.favorites.favoritedestinations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Poi
import com.`is`.android.R
import com.`is`.android.domain.home.movePlace
import com.`is`.android.domain.home.pickPlace
import com.`is`.android.domain.home.saveFavoritePlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import com.calberio.core.R as CoreR

class FavoriteDestinationCreateActivity : AppCompatActivity() {

    private val favoriteRepository: FavoriteRepository by inject()
    private val paulAlerts: PaulAlerts by inject()

    private val icon: FavoritePlace.Icon? by lazy {
        intent.getStringExtra(EXTRA_ICON)?.let { FavoritePlace.Icon.valueOf(it) }
    }
    private val favoriteId: String? by lazy { intent.getStringExtra(EXTRA_FAVORITE_ID) }

    /** The favourite edited, once read from the device. */
    private var favorite: IFavoritePlace<*>? = null
    private var place: Poi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_destination_create)
        findViewById<TextView>(R.id.favorite_destination_title).setText(
            when (icon) {
                FavoritePlace.Icon.HOME -> CoreR.string.home
                FavoritePlace.Icon.WORK -> CoreR.string.work
                else -> R.string.favorite_destination_edit_title
            }
        )
        favoriteId?.let { id ->
            favoriteRepository.getFavoritePlace(id).observe(this) { resource ->
                resource?.data?.let {
                    favorite = it
                    if (place == null) showPlace(it.label, it.addressName)
                }
            }
        }
        findViewById<Button>(R.id.favorite_destination_choose).setOnClickListener {
            lifecycleScope.launch {
                pickPlace(this@FavoriteDestinationCreateActivity)?.let {
                    place = it
                    showPlace(it.name, listOfNotNull(it.address, it.city).joinToString(", "))
                    findViewById<Button>(R.id.favorite_destination_save).isEnabled = true
                }
            }
        }
        findViewById<Button>(R.id.favorite_destination_save).setOnClickListener { save() }
    }

    private fun showPlace(name: String?, address: String?) {
        findViewById<TextView>(R.id.favorite_destination_place).text =
            listOfNotNull(name, address?.takeIf { it.isNotBlank() && it != name }).joinToString("\n")
    }

    private fun save() {
        val poi = place ?: return
        lifecycleScope.launch {
            val edited = favorite
            val result = when {
                edited != null -> favoriteRepository.movePlace(edited, poi)
                favoriteId != null -> return@launch
                else -> favoriteRepository.saveFavoritePlace(this@FavoriteDestinationCreateActivity, poi, icon ?: FavoritePlace.Icon.STAR)
            }
            when (result) {
                is Result.Success -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is Result.Error -> paulAlerts.showAddToFavoritesError(
                    context = this@FavoriteDestinationCreateActivity,
                    title = getString(CoreR.string.dialog_favorite_place_error_title),
                    message = getString(CoreR.string.error_generic)
                ) { }
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 4201
        private const val EXTRA_ICON = "favorite-destination-icon"
        private const val EXTRA_FAVORITE_ID = "favorite-destination-id"

        /** Opens the editor from [activity] to create the favourite of [icon]; RESULT_OK once saved. */
        @JvmStatic
        fun launchActivityAtPositionForResult(activity: Activity?, icon: FavoritePlace.Icon) {
            activity ?: return
            activity.startActivityForResult(
                Intent(activity, FavoriteDestinationCreateActivity::class.java).putExtra(EXTRA_ICON, icon.name),
                REQUEST_CODE
            )
        }

        /** The editor of the favourite [favoriteId]. */
        @JvmStatic
        fun getIntent(context: Context?, favoriteId: String): Intent =
            Intent(context, FavoriteDestinationCreateActivity::class.java).putExtra(EXTRA_FAVORITE_ID, favoriteId)
    }
}
