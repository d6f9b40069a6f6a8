package com.calberio.menu.menu.licences

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The only state is the licence list, built once per instance during construction. The tag manager
 * passed in is kept as a public read-only property.
 */
internal class LicensesViewModel(
  val sdkTagManager: SDKTagManager,
) : ViewModel() {

  /**
   * Starts as an empty list but is replaced in init before the constructor returns, so no outside
   * collector ever receives the empty value. It must stay declared above the init block: Kotlin
   * runs property initializers and init blocks in source order, and init could not refer to this
   * flow if it were declared below.
   */
  private val _licenses = MutableStateFlow<List<LicenseItem>>(emptyList())

  /**
   * Returns the existing backing flow on every access, typed as read-only StateFlow, rather than
   * creating a new flow. All collectors therefore share one current value, and a new collector
   * gets the full list at once.
   */
  val licenses: StateFlow<List<LicenseItem>> get() = _licenses

  /**
   * Runs exactly once per view model instance, so the whole list, including the Uri parsing for
   * every entry, is built eagerly at creation rather than on first collection.
   */
  init {
    // update applies the lambda atomically to the current value. The lambda ignores that value,
    // which is the empty starting list, and returns the new list, so this is a plain replacement.
    _licenses.update {
      // The list keeps its written order and is neither sorted nor deduplicated; several entries
      // share the same website text. Some calls pass the title positionally and the rest by name,
      // which Kotlin allows because the positional argument comes first. The two entries built
      // with LicenseItem directly set only a head text and omit licenseLink and licenseFoot, so
      // those take whatever defaults LicenseItem declares.
      listOf(
        apacheLicense(
          title = "AdapterDelegates",
          copyright = "Copyright 2015 Jordan Sample",
          link = "https://github.com/sample-user-one/AdapterDelegates"
        ),
        apacheLicense(
          title = "Firebase Android",
          copyright = "Copyright 2017 Google Inc",
          link = "https://github.com/firebase/firebase-android-sdk"
        ),
        apacheLicense(
          title = "Google Play services Plugins",
          copyright = "Copyright 2017 Google Inc",
          link = "https://github.com/google/play-services-plugins"
        ),
        apacheLicense(
          title = "Decorator",
          copyright = "Copyright 2020 Cabriole",
          link = "https://github.com/cabriole/Decorator"
        ),
        apacheLicense(
          title = "Gson",
          copyright = "Copyright 2008 Google Inc",
          link = "https://github.com/google/gson"
        ),
        LicenseItem(
          title = "JUnit",
          copyright = "Eclipse Public License - v 1.0",
          link = Uri.parse("https://github.com/junit-team/junit4"),
          licenseHead = eclipseLicense,
        ),
        apacheLicense(
          title = "Koin",
          copyright = "Copyright 2017 Casey SAMPLE, Morgan EXAMPLE",
          link = "https://github.com/InsertKoinIO/koin"
        ),
        apacheLicense(
          title = "Kotlin",
          copyright = "Copyright 2010-2018 JetBrains s.r.o.",
          link = "https://github.com/JetBrains/kotlin"
        ),
        apacheLicense(
          title = "Kotlin coroutines",
          copyright = "Copyright 2016-2024 JetBrains s.r.o. and Kotlin Programming Language contributors.",
          link = "https://github.com/Kotlin/kotlinx.coroutines"
        ),
        apacheLicense(
          title = "Mockk",
          copyright = "Copyright [2017] [github.com/mockk]",
          link = "https://github.com/mockk/mockk"
        ),
        apacheLicense(
          "Kotest",
          copyright = "Copyright [2016] [sample-user-two]",
          link = "https://github.com/kotest/kotest"
        ),
        apacheLicense(
          title = "Material Components for Android",
          copyright = "Copyright 2017 Google Inc",
          link = "https://github.com/material-components/material-components-android"
        ),
        apacheLicense(
          "Mixpanel",
          copyright = "Copyright 2018 Mixpanel, Inc.",
          link = "https://github.com/mixpanel/mixpanel-android"
        ),
        apacheLicense(
          title = "OkHttp",
          copyright = "Copyright 2013 Square, Inc.",
          link = "https://github.com/square/okhttp"
        ),
        apacheLicense(
          title = "Retrofit",
          copyright = "Copyright 2013 Square, Inc.",
          link = "https://github.com/square/retrofit"
        ),
        apacheLicense(
          title = "Timber",
          copyright = "Copyright 2013 Taylor Sample",
          link = "https://github.com/TaylorSample/timber"
        ),
        apacheLicense(
          title = "QRGen",
          copyright = "Copyright 2018 sample-user-three",
          link = "https://github.com/sample-user-three/QRGen"
        ),
        apacheLicense(
          title = "Coil",
          copyright = "Copyright 2021 Coil Contributors",
          link = "https://github.com/coil-kt/coil"
        ),
        apacheLicense(
          title = "Lottie",
          copyright = "Copyright 2021 Lottie Contributors",
          link = "https://github.com/airbnb/lottie-android"
        ),
        apacheLicense(
          title = "Accompanist",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://github.com/google/accompanist"
        ),
        LicenseItem(
          title = "Gradle Play Publisher",
          copyright = "Copyright (c) 2014 Avery Sample, Copyright (c) 2014 Quinn Example, Copyright (c) 2018 Rowan Sample",
          link = Uri.parse("https://github.com/Triple-T/gradle-play-publisher"),
          licenseHead = mitLicense
        ),
        apacheLicense(
          "Kotlinter",
          copyright = "Copyright 2021 sample-user-four",
          link = "https://github.com/sample-user-four/kotlinter-gradle"
        ),
        apacheLicense(
          "Dependency Check Gradle",
          copyright = "Copyright (c) 2015 Riley Example. All Rights Reserved",
          link = "https://github.com/dependency-check/dependency-check-gradle"
        ),
        apacheLicense(
          "Store 4",
          copyright = "Copyright (c) 2019 Dropbox, Inc.",
          link = "https://github.com/dropbox/Store"
        ),
        apacheLicense(
          "Turbine",
          copyright = "Copyright 2018 Square, Inc.",
          link = "https://github.com/cashapp/turbine"
        ),
        apacheLicense(
          "AndroidX Core library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-core-release"
        ),
        apacheLicense(
          "AndroidX Compose library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-main/compose"
        ),
        apacheLicense(
          "AndroidX Glance",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-glance-release"
        ),
        apacheLicense(
          "AndroidX Annotation library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-annotation-release"
        ),
        apacheLicense(
          "AndroidX Palette library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX Exifinterface library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-exifinterface-release"
        ),
        apacheLicense(
          "AndroidX Dynamic animation library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX Media library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-media-release"
        ),
        apacheLicense(
          "AndroidX Arch library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-arch-core-release"
        ),
        apacheLicense(
          "AndroidX Fragment library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-fragment-release"
        ),
        apacheLicense(
          "AndroidX AppCompat library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-appcompat-release"
        ),
        apacheLicense(
          "AndroidX Activity library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-activity-release"
        ),
        apacheLicense(
          "AndroidX RecyclerView library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-recyclerview-release"
        ),
        apacheLicense(
          "AndroidX Preference library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX ConstraintLayout library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX SupportV4 library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX Lifecycle extensions library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-lifecycle-release"
        ),
        apacheLicense(
          "AndroidX Lifecycle livedata library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-lifecycle-release"
        ),
        apacheLicense(
          "AndroidX Lifecycle viewmodel library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-lifecycle-release"
        ),
        apacheLicense(
          "AndroidX Room library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-room-release"
        ),
        apacheLicense(
          "AndroidX DataStore",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-datastore-release"
        ),
        apacheLicense(
          "AndroidX Test library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
        apacheLicense(
          "AndroidX Savedstate library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-savedstate-release"
        ),
        apacheLicense(
          "AndroidX Transition library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/+/refs/heads/androidx-transition-release"
        ),
        apacheLicense(
          "AndroidX Espresso library",
          copyright = "Copyright 2005-2011 The Android Open Source Project",
          link = "https://android.googlesource.com/platform/frameworks/support/"
        ),
      )
    }
  }

  private fun apacheLicense(title: String, copyright: String, link: String) = LicenseItem(
    title = title,
    copyright = copyright,
    link = Uri.parse(link),
    licenseHead = apacheLicenseHead,
    licenseLink = Uri.parse(apacheLicenseLink),
    licenseFoot = apacheLicenseFoot,
  )

  /**
   * Compile-time constants shared by the helper and the direct entries, so each long notice text
   * is written once rather than repeated in every entry.
   */
  companion object {
    // Ends mid-sentence with "at"; apacheLicense pairs it in the same item with the parsed licence
    // link, which completes the sentence. The escaped quotes appear as literal quote characters
    // around the word License.
    private const val apacheLicenseHead =
      "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this file except in compliance with the License. You may obtain a copy of the License at"
    // Kept as a String and parsed into a Uri inside apacheLicense, because a const val can only
    // hold primitives and strings.
    private const val apacheLicenseLink = "https://www.apache.org/licenses/LICENSE-2.0"
    // Set as licenseFoot on every entry built by apacheLicense, after the head and the link. As in
    // the head text, the escaped quotes survive as literal quote characters.
    private const val apacheLicenseFoot =
      "Unless required by applicable law or agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See the License for the specific language governing permissions and limitations under the License."
    // Used as licenseHead on only one directly built entry. That entry gets no link or foot from
    // this companion, so this text stands alone for it.
    private const val eclipseLicense =
      "THE ACCOMPANYING PROGRAM IS PROVIDED UNDER THE TERMS OF THIS ECLIPSE PUBLIC LICENSE (\"AGREEMENT\"). ANY USE, REPRODUCTION OR DISTRIBUTION OF THE PROGRAM CONSTITUTES RECIPIENT'S ACCEPTANCE OF THIS AGREEMENT."

    private const val ANDROID_OPEN_SOURCE_PROJECT = "Copyright 2005-2011 The Android Open Source Project"

    // A raw triple-quoted string: its line breaks, blank lines and unescaped quotes are kept
    // exactly as written. No trimIndent is applied, so the text starts at column zero and ends
    // with a newline before the closing quotes. It serves as licenseHead of the one directly built
    // entry that refers to it, and editing the layout here changes the displayed text directly.
    private const val mitLicense = """You are hereby granted a non-exclusive, worldwide, royalty-free license to use, copy, modify, and distribute this software in source code or binary form for use in connection with the web services and APIs provided by Facebook.

As with any software that integrates with the Facebook platform, your use of this software is subject to the Facebook Developer Principles and Policies [https://developers.facebook.com/policy/]. This copyright notice shall be included in all copies or substantial portions of the software.

THE SOFTWARE IS PROVIDED "AS IS", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE.
"""
  }
}
