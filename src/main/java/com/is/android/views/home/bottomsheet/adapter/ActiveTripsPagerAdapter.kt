/*
 * Builds one pager page per active ridesharing journey, showing avatars of up to four requesting
 * users, a "+N" badge for the rest, a status text, a status icon and a click handler. The list is
 * fixed at construction, so the page count is its size. Each page's root view is also the key
 * handed back to the pager, and it is added to the container when created and removed when
 * destroyed.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.calberio.design.R
import com.`is`.android.databinding.HomeBottomSheetItemActiveTripBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColorList

class ActiveTripsPagerAdapter(
    private val context: Context,
    private val journeys: List<UserJourneyRidesharing>,
    private val listener: HomeItemInteraction
) : PagerAdapter() {

    /**
     * instantiateItem returns the page's root view as its key, so a page matches its key only when
     * they are the same view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = journeys.size

    /**
     * Inflates the item binding without attaching it, fills in the avatars, text and icon from the
     * journey at this position, then attaches the root to the container itself.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val ridesharingJourney = journeys[position]
        val itemBinding =
            HomeBottomSheetItemActiveTripBinding.inflate(
                LayoutInflater.from(context),
                collection,
                false
            )
        itemBinding.data = ridesharingJourney
        // Refused and canceled requests no longer count: no avatar, no place in the badge or count.
        val requests = ridesharingJourney.requests.orEmpty().filter { it.status != "REFUSED" && it.status != "CANCELED" }
        if (requests.isNotEmpty()) {
            // One LayoutParams instance, 24dp square with a 4dp left margin, is shared by every
            // avatar and the badge on this page.
            val imageLayoutParams = LinearLayout.LayoutParams(context.dp2px(24), context.dp2px(24)).apply {
                setMargins(context.dp2px(4), 0, 0, 0)
                }
            // At most four avatars; the remaining requests are shown as a "+N" badge
            val iconsCount = Math.min(requests.size, 4)
            for (index in 0 until iconsCount) {
                itemBinding.iconsArea.addView(
                    ImageView(context).also {
                        it.layoutParams = imageLayoutParams
                        val imageLoader: ImageLoader = Coil.imageLoader(it.context)
                        val request = ImageRequest.Builder(it.context)
                            .data(requests[index].otheruser?.imageUrl)
                            .target(it)
                        request.transformations(CircleCropTransformation())
                        imageLoader.enqueue(request.build())
                    }
                )
            }
            // With six counting requests the badge reads "+2"; with four or fewer the count is
            // zero or negative and no badge is added.
            val moreUserCount = requests.size - 4

            if (moreUserCount > 0) {
                itemBinding.iconsArea.addView(
                    TextView(context).also {
                        it.layoutParams = imageLayoutParams
                        it.gravity = Gravity.CENTER
                        it.setTextColor(ContextCompat.getColor(itemBinding.root.context, R.color.white))
                        it.setBackgroundResource(com.`is`.android.R.drawable.circle)
                        ViewCompat.setBackgroundTintList(
                            it,
                            itemBinding.root.context.getCompatColorList(com.`is`.android.R.color.active_trip_more_more_users_color)
                        )
                        it.text = "+$moreUserCount"
                    }
                )
            }
        }

        // The cases are checked in order, so a ready journey shows the accepted text even when the
        // user is the driver.
        itemBinding.textTrip.text = when {
            ridesharingJourney.isReady -> {
                context.getString(com.calberio.core.R.string.active_trips_ridesharing_accepted)
            }
            ridesharingJourney.isDriver -> {
                if (ridesharingJourney.requestsHaveOtherUsers())
                    // The plural is chosen from the requests that still count.
                    context.resources.getQuantityString(com.calberio.core.R.plurals.active_trips_passengers_want_ridesharing_quantity, requests.size)
                else context.getString(com.calberio.core.R.string.active_trips_waiting_for_passenger)
            }
            else -> {
                if (ridesharingJourney.requestsHaveOtherUsers())
                    context.getString(com.calberio.core.R.string.active_trips_waiting_for_driver_confirmation)
                else context.getString(com.calberio.core.R.string.active_trips_waiting_for_driver)
            }
        }

        when {
            // A driver with other users gets the ridesharing icon, while a passenger with other
            // users falls through to the hourglass, unlike the text choice above.
            ridesharingJourney.isReady -> {
                itemBinding.guidingIcon.setImageResource(com.`is`.android.R.drawable.ic_trip_ready)
            }
            ridesharingJourney.requestsHaveOtherUsers() && ridesharingJourney.isDriver -> {
                itemBinding.guidingIcon.setImageResource(com.calberio.core.R.drawable.ic_mode_ridesharing)
            }
            else -> {
                itemBinding.guidingIcon.setImageResource(com.`is`.android.R.drawable.ic_hourglass_half_empty_white)
            }
        }

        // The listener receives the journey captured for this page, not one looked up by position
        // at click time.
        itemBinding.root.setOnClickListener {
            listener.onActiveTripItemClick(ridesharingJourney)
        }

        collection.addView(itemBinding.root)
        return itemBinding.root
    }

    /**
     * The object is the root view returned by instantiateItem, so the cast holds for every page
     * this adapter creates.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }
}
