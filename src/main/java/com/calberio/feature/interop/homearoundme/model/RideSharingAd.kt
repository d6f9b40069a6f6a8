/*
 * Models a ride-sharing offer listed as a nearby item and turns it into the data a detail screen
 * renders. Its colour, icon and mode-name subtitle come from the ride-sharing transport mode, not
 * from the ad's own fields. getDetailInfo combines these with the ad's name, image, description
 * and distance, then adds an ordered list of info blocks built from the addresses, the optional
 * departure time and the durations. The list-diff methods compare ads by id for identity and by
 * full data-class equality for content.
 */
package com.calberio.feature.interop.homearoundme.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.design.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource
import com.`is`.android.sharedextensions.parseDate

import java.text.SimpleDateFormat
import java.util.Date

/**
 * As a data class, equality covers every constructor property, including the mutable
 * fetchedMoreInfo, so changing that flag makes two ads with the same id differ in content.
 */
data class RideSharingAd(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    override val brand: AppNetwork.Operator?,
    val name: String,
    val imageUrl: String?,
    val cityFrom: String,
    val cityTo: String,
    val addressFrom: String,
    val addressTo: String,
    val duration: String,
    val walkDuration: String,
    val departureTime: String?,
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>
) : ProximityItem(), ProximityItem.Actions {

    @get:ColorRes
    override val colorRes: Int get() = Modes.RIDESHARING.getColorRes(R.color.black)

    /**
     * The non-null assertion throws if no drawable is registered for the ride-sharing mode.
     */
    @get:DrawableRes
    override val iconRes: Int get() = Modes.RIDESHARING.getDrawable()!!

    override val detailInfo: DetailViewInfo get() = DetailViewInfo(
        iconRes = iconRes,
        colorRes = colorRes,
        mode = StringResource(Modes.RIDESHARING.getModeName()!!),
        iconBrandUrl = imageUrl,
        description = description,
        title = name,
        distance = distance,
        info = getInfoBlock()
    )

    /**
     * Blocks keep a fixed order: departure address, arrival address, departure time when present,
     * trip duration, then walking duration. For example, an ad with a null departureTime yields
     * four blocks.
     */
    private fun getInfoBlock() = buildList<DetailViewInfo.InfoBlock.Default> {
        // Only the two address blocks set showWithPlaceHolder.
        add(
            DetailViewInfo.InfoBlock.Default(
                title = StringResource(com.calberio.core.R.string.departure),
                value = StringResource(addressFrom),
                showWithPlaceHolder = true,
            )
        )
        add(
            DetailViewInfo.InfoBlock.Default(
                title = StringResource(com.calberio.core.R.string.arrival),
                value = StringResource(addressTo),
                showWithPlaceHolder = true,
            )
        )
        // getTime is reached only when departureTime is non-null.
        departureTime?.let { date ->
            add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.proximity_details_ridesharingad_indicator_departure_time),
                    value = StringResource(getTime(date))
                )
            )
        }
        add(
            DetailViewInfo.InfoBlock.Default(
                title = StringResource(com.calberio.core.R.string.proximity_details_ridesharingad_indicator_duration),
                value = StringResource(duration)
            )
        )
        add(
            DetailViewInfo.InfoBlock.Default(
                title = StringResource(com.calberio.core.R.string.proximity_details_ridesharingad_indicator_walk_duration),
                value = StringResource(walkDuration)
            )
        )
    }

    // Falls back to the current time when the date cannot be parsed
    private fun getTime(dateString: String): String {
        // The pattern expects a timestamp with milliseconds and a literal Z suffix; other layouts
        // give a null date.
        val date = dateString.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Output is hours, a literal h, then minutes, so 14:05 becomes 14h05, formatted in the
        // default time zone.
        return SimpleDateFormat("HH'h'mm").format(date ?: Date())
    }

    /**
     * Identity ignores every field but id, so an updated ad with the same id is kept as the same
     * row and then checked by hasTheSameContentAs.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is RideSharingAd && id == newItem.id

    override fun hasTheSameContentAs(newItem: ListItem): Boolean = newItem is RideSharingAd && this == newItem
}
