/*
 * Shows one launch news item full screen, fed by the view model's singleNews. Each emitted item is
 * passed to LaunchNewsManager.insert, its picture is loaded into imgAds with Coil, and its buttons
 * are wired. A close is then posted on the main looper for displayTime seconds later. Every exit
 * path goes through close(), which pops this fragment. The more-info path first opens a web view
 * activity. onDestroy removes the pending close runnable.
 */
package com.`is`.android.views.launchnews

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.calberio.core.util.CoreFragment
import com.`is`.android.R
import com.`is`.android.data.launchnews.datasource.LaunchNewsManager
import com.`is`.android.data.launchnews.model.LaunchNews
import com.`is`.android.databinding.LaunchNewsFragmentBinding
import com.`is`.android.views.base.BaseContentWebViewActivity
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchNewsFragment : CoreFragment<LaunchNewsFragmentBinding, LaunchNewsViewModel>() {

    override val viewModel: LaunchNewsViewModel by viewModel()
    private var handler: Handler? = null

    /**
     * Kept as one field so the exact callback posted in registerUI can later be removed in
     * onDestroy.
     */
    private var runnable: Runnable = Runnable {
        close()
    }

    override fun hasToolbar() = ToolbarOptions(hide = true)

    override fun transactionOptions(): FragNavTransactionOptions {
        // Only the second and fourth animation slots are set, so the screen slides down when it
        // leaves.
        return FragNavTransactionOptions.Builder()
            .customAnimations(0, R.anim.slide_down, 0, R.anim.slide_down)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LaunchNewsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun LaunchNewsViewModel.registerUI() {

        singleNews.observe(viewLifecycleOwner) { news ->

            LaunchNewsManager.insert(news)

            binding.apply {
                // The safe call yields null when there is no link, and isNullOrEmpty hides the
                // button for both a null and an empty url.
                moreInfoButton.isVisible = !news.moreInfoLink?.url.isNullOrEmpty()
                closeButton.setOnClickListener { close() }
                moreInfoButton.setOnClickListener { onMoreInfoClicked(news) }
                Coil.imageLoader(imgAds.context).enqueue(
                    ImageRequest.Builder(imgAds.context).data(news.picture).target(imgAds).build()
                )
            }

            // Close the news automatically once its display time has elapsed
            handler?.removeCallbacks(runnable)
            val newHandler = Handler(Looper.getMainLooper())
            // displayTime is in seconds, so a value of 5 posts the close 5000 ms later.
            newHandler.postDelayed(runnable, news.displayTime * 1000L)
            handler = newHandler
        }
    }

    override fun onDestroy() {
        // Drops a close still pending on the handler so that popBack does not run after the
        // fragment is destroyed.
        handler?.removeCallbacks(runnable)
        super.onDestroy()
    }

    private fun close() {
        findNavController().popBack()
    }

    private fun onMoreInfoClicked(launchNews: LaunchNews) {
        val intent = Intent(context, BaseContentWebViewActivity::class.java).apply {
            putExtra("INTENT_HTML", launchNews.moreInfoLink?.url)
            putExtra("OPEN_EXTERNAL", false)
        }
        startActivity(intent)
        // Pops the news screen right after launching the web view, so it is gone from the stack
        // when the user comes back.
        close()
    }
}
