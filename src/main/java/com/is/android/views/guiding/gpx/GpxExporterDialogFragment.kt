/*
 * Builds GPX text from a journey's stops, or failing those its raw coordinates, shows it in the
 * dialog, and lets the user copy it to the clipboard or save it in the app's external files
 * directory. newInstance packs the arguments into a bundle, the lazy fields read them back, and
 * onViewCreated builds the string once for both buttons to reuse.
 */
package com.`is`.android.views.guiding.gpx

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.R
import androidx.fragment.app.DialogFragment
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.Journey
import com.calberio.maps.model.LatLng
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.databinding.GpxExporterFragmentBinding
import com.`is`.android.tools.Tools
import java.io.File

class GpxExporterDialogFragment : DialogFragment() {

    private var binding: GpxExporterFragmentBinding by autoClearedValue()

    private val journey: Journey? by lazy { arguments?.getParcelable(EXTRA_JOURNEY) }
    /**
     * A missing key gives an empty list, so onViewCreated can test isNotEmpty without null checks.
     */
    private val stops: ArrayList<Stop> by lazy { arguments?.getParcelableArrayList(EXTRA_STOPS) ?: arrayListOf() }
    private val points: ArrayList<LatLng> by lazy { arguments?.getParcelableArrayList(EXTRA_POINTS) ?: arrayListOf() }
    /**
     * String templates turn a null journey or name into the text "null", so the name can become
     * "null_null".
     */
    private val gpxName: String by lazy { "${journey?.from?.displayName}_${journey?.to?.displayName}" }

    companion object {
        private const val EXTRA_JOURNEY = "extra_journey"
        private const val EXTRA_POINTS = "extra_points"
        private const val EXTRA_STOPS = "extra_stops"

        @JvmOverloads
        fun newInstance(journey: Journey, stops: List<Stop> = emptyList(), points: List<LatLng> = emptyList()): GpxExporterDialogFragment {
            return GpxExporterDialogFragment().apply {
                val args = Bundle().apply {
                    putParcelable(EXTRA_JOURNEY, journey)
                    // Stops are stored only when there are more than two, so one or two stops are
                    // dropped and the dialog falls back to points or empty text.
                    if (stops.size > 2) putParcelableArrayList(EXTRA_STOPS, ArrayList(stops))
                    if (points.isNotEmpty()) putParcelableArrayList(EXTRA_POINTS, ArrayList(points))
                }
                arguments = args
                setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_MinWidth)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GpxExporterFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle("GPX Exporter")
        // Stops win over points, and with neither the text is empty.
        val gpxString = when {
            stops.isNotEmpty() -> {
                GpxHelper.getGpxAsString(gpxName, stops)
            }
            points.isNotEmpty() -> {
                GpxHelper.getPointsGpxAsString(gpxName, points.map { it.latitude to it.longitude })
            }
            else -> {
                ""
            }
        }
        binding.gpxText.setText(gpxString)
        binding.gpxCopyBT.setOnClickListener {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the string built when the view was created, not whatever the text field now
            // shows.
            clipboard.setPrimaryClip(ClipData.newPlainText("gpx", gpxString))
            Tools.toast(activity, "Copied")
        }
        binding.gpxSaveBT.setOnClickListener {
            // The journey name goes into the file name with path separators replaced.
            val fileName = "GPX_${gpxName.replace(File.separatorChar, '_')}.gpx"
            val file = File(requireContext().getExternalFilesDir(null), fileName)
            if (!file.exists()) file.createNewFile()
            // bufferedWriter replaces any earlier content, so saving the same journey twice
            // overwrites the file.
            file.bufferedWriter().use { it.write(gpxString) }
            Tools.toast(activity, "File saved in:${file.absolutePath}")
        }
    }
}
