/*
 * Produces transit line icons from one of three sources: a remote SVG loaded through Coil, a
 * bundled drawable resource found by name, or a generated rounded text badge. A lazily created
 * single instance holds an LRU cache keyed by line id, name and badge size, so every caller shares the same
 * drawable objects. The view, widget and suspending entry points first build the remote URL from
 * shared preferences. They fall back to generateLineDrawable when there is no image name or the
 * load fails. generateLineDrawable checks the cache first, then bundled resources, then builds a
 * badge, and stores the result.
 */
package com.calberio.core.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.collection.LruCache
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceManager

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.calberio.core.R
import com.calberio.core.util.drawables.ShapeTextDrawable
import com.calberio.log.Timber
import com.`is`.android.sharedextensions.dp2pxFromRes
import com.`is`.android.sharedextensions.getCompatColor

import java.util.Locale

class LineIconLoader private constructor() {

    companion object {
        /**
         * Used as the resource type argument of getIdentifier when looking up bundled line icons.
         */
        const val DRAWABLE_FOLDER = "drawable"
        /**
         * Preference holding the network id placed in the remote URL path; when it is absent, -1
         * is used.
         */
        private const val KEY_NETWORK = "KEY_NETWORK"

        /**
         * The androidx LruCache counts each entry as size 1 by default, so this is a count of
         * drawables rather than bytes.
         */
        private const val CACHE_MAX_CAPACITY = 40

        /**
         * Reads the custom server address, falling back to the initial address, and compares it
         * case-sensitively with the default address. Only an exact match selects the production
         * asset bucket; any other value selects the development bucket.
         */
        private fun getBucket(context: Context): String {
            return if (PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "KEY_ADDRESS_IP_CUSTOM_2",
                    context.getString(com.calberio.repository.core.R.string.server_address_initial)
                ).equals(context.getString(com.calberio.repository.core.R.string.server_address_default), false)
            ) {
                "is-assets-prod"
            } else {
                "is-assets-dev"
            }
        }

        /**
         * Builds the remote SVG URL from the bucket, the stored network id and the image name. For
         * example, imageName "bus_12" with timestamp "abc" ends in "bus_12.svg?ts=abc". A null
         * timestamp adds no query, and a changed timestamp gives a different URL.
         */
        private fun getLineIconUrl(
            context: Context,
            imageName: String,
            imageTimestamp: String?
        ): String {
            val network =
                PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_NETWORK, -1)
            val bucket = getBucket(context)
            val ts = imageTimestamp?.let { "?ts=$it" } ?: ""
            return "https://storage.googleapis.com/$bucket/$network/android/$imageName.svg$ts"
        }

        /**
         * The holder object is initialised on first access, with JVM class-initialisation
         * guarantees; with the private constructor, all callers share one cache.
         */
        @JvmStatic
        fun getInstance(): LineIconLoader = LineIconLazyloader.INSTANCE

        val instance: LineIconLoader
            @JvmName("instanceProperty") get() = getInstance()
    }

    /**
     * Keys are "lineId:name:widthxheight:textSize"; values are drawable instances handed out directly, not copies.
     */
    private val cache = LruCache<String, Drawable>(CACHE_MAX_CAPACITY)

    fun clearCache() {
        cache.evictAll()
    }

    fun getFromCache(key: String): Drawable? {
        return cache[key]
    }

    /**
     * An existing entry under the same key is replaced, and the least recently used entry is
     * evicted once 40 are held.
     */
    fun putToCache(key: String, value: Drawable) {
        cache.put(key, value)
    }

    private object LineIconLazyloader {
        val INSTANCE = LineIconLoader()
    }

    /**
     * Resolution order: a null or blank lineId always yields a fresh badge that bypasses the
     * cache. Otherwise, a cache hit is returned when withCache is true. Failing that, a bundled
     * resource is used, then a generated badge. Only non-null results are cached, and only when
     * withCache is true.
     */
    fun generateLineDrawable(
        context: Context,
        lineId: String?,
        backgroundColor: Int,
        textColor: Int,
        name: String,
        width: Int = context.dp2pxFromRes(R.dimen.line_custom_drawable_width),
        height: Int = context.dp2pxFromRes(R.dimen.line_custom_drawable_height),
        textSize: Int = context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size),
        withCache: Boolean = true
    ): Drawable? {
        if (lineId.isNullOrBlank()) {
            return getLineCustomDrawable(context, backgroundColor, textColor, name, width, height, textSize)
        }
        val cacheKey = "${lineId}:$name:${width}x${height}:$textSize"
        val cachedDrawable = getFromCache(cacheKey)
        if (cachedDrawable != null && withCache) {
            // The cached instance is shared, so an alpha change made by one user would otherwise
            // carry over to the next caller.
            if (DrawableCompat.getAlpha(cachedDrawable) != 255) {
                cachedDrawable.alpha = 255
            }
            return cachedDrawable
        }
        val drawableRes = getResLineAssetDrawable(context, lineId)
        val drawable = if (drawableRes != 0) {
            getDrawableFromResId(context, drawableRes)
        } else {
            getLineCustomDrawable(context, backgroundColor, textColor, name, width, height, textSize)
        }
        if (drawable != null && withCache) {
            putToCache(cacheKey, drawable)
        } else {
            // Reached when no drawable was produced, or when caching is off.
            Timber.d("Couldn't load drawable for lineId: %s", lineId)
        }
        return drawable
    }

    /**
     * Content description and focusability are set before the lineId check, so they apply even
     * when no image is loaded.
     */
    fun loadLineDrawable(
        context: Context,
        lineId: String?,
        imageTimestamp: String?,
        imageName: String?,
        backgroundColor: Int,
        textColor: Int,
        name: String,
        imageView: ImageView,
        focusable: Boolean = false,
        customImageWidth: Int? = null,
        customImageHeight: Int? = null,
        customImageFontSize: Int? = null
    ) {
        imageView.contentDescription = context.getString(R.string.line_content_description, name)
        imageView.isFocusable = focusable

        if (lineId.isNullOrBlank()) {
            Timber.d("No line ID found for lineName : $imageName and name $name")
            return
        }

        // This lambda is invoked by loadWithCoil only when imageName is null; its drawable then
        // becomes the request data itself. The custom sizes apply to that path only.
        loadWithCoil(context, lineId, imageTimestamp, imageName, backgroundColor, textColor, name, imageView, {
            val width = customImageWidth ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_width)
            val height = customImageHeight ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_height)
            val textSize = customImageFontSize ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size)
            generateLineDrawable(context, lineId, backgroundColor, textColor, name, width, height, textSize)
        })
    }

    /**
     * When imageName is non-null, Coil loads the remote URL into the view. Otherwise, the fallback
     * drawable is passed as the request data. If the remote load fails, onError replaces the image
     * with a generated line drawable sized by the fallback* arguments, or by the default
     * dimensions.
     */
    fun loadWithCoil(
        context: Context,
        lineId: String,
        imageTimestamp: String?,
        imageName: String?,
        backgroundColor: Int,
        textColor: Int,
        name: String,
        imageView: ImageView,
        fallbackImage: () -> Drawable?,
        fallbackImageWidth: Int? = null,
        fallbackImageHeight: Int? = null,
        fallbackImageTextSize: Int? = null
    ) {
        val target = imageView

        // A single pixel size from resources bounds both dimensions of the decoded image.
        val imageSize = context.resources.getDimensionPixelSize(R.dimen.line_custom_drawable_size)
        Coil.imageLoader(target.context)
            .enqueue(
                ImageRequest.Builder(target.context)
                    .data(imageName?.let { getLineIconUrl(context, it, imageTimestamp) } ?:fallbackImage())
                    .target(target)
                    .size(imageSize)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) = Unit
                        override fun onCancel(request: ImageRequest) = Unit
                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            imageView.setLayerType(View.LAYER_TYPE_NONE, null)
                            val width = fallbackImageWidth ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_width)
                            val height = fallbackImageHeight ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_height)
                            val textSize = fallbackImageTextSize ?: context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size)
                            imageView.setImageDrawable(generateLineDrawable(context, lineId, backgroundColor, textColor, name, width, height, textSize))
                        }
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) = Unit
                    })
                    .build()
            )
    }

    /**
     * Loads into an app widget through a RemoteViews target, returning early for a null or blank
     * lineId. Hardware bitmaps are disabled because RemoteViews needs bitmaps it can parcel. The
     * error drawable is generated eagerly, before the request runs. Without an image name, the
     * generated drawable goes straight to the target, and nothing happens if it is null.
     */
    fun loadLineIconToWidget(
        context: Context,
        lineId: String?,
        imageTimestamp: String?,
        imageName: String?,
        backgroundColor: Int,
        textColor: Int,
        name: String,
        viewId: Int,
        remoteViews: RemoteViews,
        widgetIds: Int
    ) {
        if (lineId.isNullOrBlank()) return
        val target = CoilAppWidgetTarget.onViewId(viewId, arrayOf(widgetIds), context, remoteViews)
        val width = context.dp2pxFromRes(R.dimen.line_custom_drawable_width)
        val height = context.dp2pxFromRes(R.dimen.line_custom_drawable_height)
        val textSize = context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size)
        if(!imageName.isNullOrBlank()) {
            val request = ImageRequest.Builder(context)
                .allowHardware(false)
                .data(getLineIconUrl(context, imageName, imageTimestamp))
                .error(generateLineDrawable(context, lineId, backgroundColor, textColor, name, width, height, textSize))
                .target(target)
                .build()
            Coil.imageLoader(request.context).enqueue(request)
        } else {
            val drawable = generateLineDrawable(context, lineId, backgroundColor, textColor, name, width, height, textSize)
            if (null != drawable)
                target.onSuccess(drawable)
        }
    }

    /**
     * Suspends until Coil finishes and returns either the loaded drawable or the error fallback.
     * The fallback is always generated first, which also fills the cache. Unlike the widget path,
     * a blank but non-null imageName still builds a URL. size, when given, bounds the decoded
     * image.
     */
    suspend fun loadLineIconDrawable(
        context: Context,
        lineId: String?,
        imageTimestamp: String?,
        imageName: String?,
        backgroundColor: Int,
        textColor: Int,
        name: String,
        size: Int? = null
    ): Drawable? {
        if (lineId.isNullOrBlank()) return null
        val width = context.dp2pxFromRes(R.dimen.line_custom_drawable_width)
        val height = context.dp2pxFromRes(R.dimen.line_custom_drawable_height)
        val textSize = context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size)
        val fallbackDrawable =
            generateLineDrawable(context, lineId, backgroundColor, textColor, name, width, height, textSize)

        if(imageName == null) return fallbackDrawable

        val data = getLineIconUrl(context, imageName, imageTimestamp)
        val requestBuilder = ImageRequest.Builder(context)
            .allowHardware(false)
            .data(data)
            .error(fallbackDrawable)
        if (size != null) {
            requestBuilder.size(size)
        }
        // For an error result, drawable is the error fallback configured above, which may be null.
        return Coil.imageLoader(context).execute(requestBuilder.build()).drawable
    }

    /**
     * Example: "line:0:RER-A" with network integer 12 becomes "rer-a", then "icon_line_rer_a". The
     * lookup tries "icon_line_rer_a_12" first, then "icon_line_rer_a", and returns 0 if neither
     * exists. "line:0:" must be removed before "line:"; otherwise "0_" would remain in the name.
     * Both replacements remove every occurrence, not only a leading one.
     */
    @RawRes
    @DrawableRes
    private fun getResLineAssetDrawable(context: Context, lineIdArg: String): Int {
        // Strip the "line:0:" / "line:" prefixes, case-insensitively
        val lineId = lineIdArg
            .replace("(?i)${Regex.escape("line:0:")}".toRegex(), "")
            .replace("(?i)${Regex.escape("line:")}".toRegex(), "")
            .lowercase(Locale.getDefault())
        // This network id comes from an integer resource, not from the KEY_NETWORK preference used
        // in the remote URL.
        val networkId = context.resources.getInteger(R.integer.KEY_NETWORK)

        val idToLoadInDrawable = "icon_line_" + lineId.replace(':', '_').replace('-', '_')
        val id = idToLoadInDrawable + "_" + networkId
        val resLineAssetIdWithBase =
            context.resources.getIdentifier(id, DRAWABLE_FOLDER, context.packageName)
        // getIdentifier returns 0 when no resource matches, which triggers the name without the
        // network suffix.
        return if (resLineAssetIdWithBase <= 0) {
            context.resources.getIdentifier(
                idToLoadInDrawable,
                DRAWABLE_FOLDER,
                context.packageName
            )
        } else {
            resLineAssetIdWithBase
        }
    }

    private fun getDrawableFromResId(context: Context, @RawRes @DrawableRes resId: Int): Drawable? {
        return if (resId != 0) {
            ContextCompat.getDrawable(context, resId)
        } else {
            null
        }
    }

    /**
     * Builds a bold rounded-rect text badge. If the background is exactly white or black and the
     * contrast ratio (range 1 to 21) is below 3, both colours are replaced with grey_dark and
     * white. For example, yellow text on white becomes white on grey; other backgrounds are kept
     * regardless of contrast.
     */
    fun getLineCustomDrawable(
        context: Context,
        backgroundColor: Int,
        textColor: Int,
        text: String,
        width: Int,
        height: Int,
        textSize: Int
    ): Drawable {
        var bgColor = backgroundColor
        var txtColor = textColor
        // ColorUtils.calculateContrast throws IllegalArgumentException when the background colour
        // is not fully opaque.
        val contrast = ColorUtils.calculateContrast(textColor, backgroundColor)
        if ((bgColor == Color.WHITE || bgColor == Color.BLACK) && contrast < 3) {
            bgColor = context.getCompatColor(com.calberio.design.R.color.grey_dark)
            txtColor = context.getCompatColor(com.calberio.design.R.color.white)
        }
        val radius = context.dp2pxFromRes(R.dimen.line_custom_drawable_corner_radius)
        val heightPadding = context.dp2pxFromRes(R.dimen.line_custom_drawable_text_padding_width)
        // The text_padding_width dimension feeds widthPadding, and automatic width is enabled only
        // when the dynamic font size flag is false.
        val builder = ShapeTextDrawable.builder()
                .bgColor(bgColor)
                .textColor(txtColor)
                .textSize(textSize)
                .roundRect(radius)
                .bold()
                .height(height)
                .width(width)
                .autoSetWidth(!context.resources.getBoolean(R.bool.line_custom_drawable_dynamic_font_size))
                .widthPadding(heightPadding)
        
        return builder.build(text)
    }

    /**
     * Uses the default line badge dimensions from resources.
     */
    fun getLineCustomDrawable(context: Context, backgroundColor: Int, textColor: Int, text: String): Drawable {
        return getLineCustomDrawable(context, backgroundColor, textColor, text,
            context.dp2pxFromRes(R.dimen.line_custom_drawable_width),
            context.dp2pxFromRes(R.dimen.line_custom_drawable_height),
            context.dp2pxFromRes(R.dimen.line_custom_drawable_text_size)
        )
    }
}
