/*
 * The app's onboarding carousel, shown once in the start flow. Each page of the view model is a
 * swipeable page with its picture, title and description. The button under the pager moves to the
 * next page and, on the last one, finishes: the done date is stored (the date passed in the
 * arguments, or now) and the screen leaves the start flow. Skip finishes from any page. No
 * toolbar and no bottom bar are shown.
 */
package com.calberio.onboarding.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.onboarding.R
import com.calberio.onboarding.data.OnBoardingItem
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnBoardingFragment : NavigationFragment() {

    private val viewModel: OnBoardingViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(hide = true)

    override fun hasBottomBar(): BottomBarOptions = BottomBarOptions(forceHide = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.onboarding_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.onboarding_pager)
        val next = view.findViewById<Button>(R.id.onboarding_next)
        val position = view.findViewById<TextView>(R.id.onboarding_position)
        pager.adapter = PagesAdapter(viewModel.onBoardingItems)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(index: Int) {
                viewModel.selectItem(index)
                viewModel.showItem(index)
            }
        })
        viewModel.selectedItemPosition.observe(viewLifecycleOwner) { index ->
            position.text = getString(R.string.onboarding_position, index + 1, viewModel.onBoardingItems.size)
            next.setText(if (viewModel.isUserOnLastItem) R.string.onboarding_done else R.string.onboarding_next)
        }
        next.setOnClickListener {
            if (viewModel.isUserOnLastItem || viewModel.onBoardingItems.isEmpty()) {
                finishOnBoarding()
            } else {
                pager.currentItem = pager.currentItem + 1
            }
        }
        view.findViewById<Button>(R.id.onboarding_skip).setOnClickListener { finishOnBoarding() }
        if (viewModel.onBoardingItems.isNotEmpty()) viewModel.showItem(pager.currentItem)
    }

    private fun finishOnBoarding() {
        viewModel.writeOnboardingDoneDate(viewModel.preferences, arguments, ARG_SHOWN_DATE, PREF_DONE_DATE)
        findNavController().popBack()
    }

    private class PagesAdapter(private val items: List<OnBoardingItem>) : RecyclerView.Adapter<PageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.onboarding_page, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind(items[position])
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.onboarding_page_image)
        private val decoration = view.findViewById<ImageView>(R.id.onboarding_page_decoration)
        private val title = view.findViewById<TextView>(R.id.onboarding_page_title)
        private val description = view.findViewById<TextView>(R.id.onboarding_page_description)

        fun bind(item: OnBoardingItem) {
            image.setImageResource(item.icon)
            decoration.visibility = if (item.imageBottomDecoration == null) View.GONE else View.VISIBLE
            item.imageBottomDecoration?.let { decoration.setImageResource(it) }
            title.setText(item.title)
            description.setText(item.description)
        }
    }

    companion object {
        /** Argument: the date (ISO 8601) to store as done date instead of now. */
        const val ARG_SHOWN_DATE = "com.calberio.onboarding.shown_date"

        /** Preference holding the date the onboarding was last completed. */
        const val PREF_DONE_DATE = "com.calberio.onboarding.done_date"

        fun newInstance(shownDate: String? = null): OnBoardingFragment =
            OnBoardingFragment().apply { arguments = shownDate?.let { bundleOf(ARG_SHOWN_DATE to it) } }

        fun isDone(preferences: SharedPreferences): Boolean = preferences.contains(PREF_DONE_DATE)
    }
}
