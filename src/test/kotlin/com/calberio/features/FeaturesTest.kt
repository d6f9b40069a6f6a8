/*
 * Exercises the feature helpers without launching a screen. It covers hasFeature on a few
 * descriptors, with and without the preference check, the argument bundles that descriptors build,
 * and how ScanQrCodeContract reads scanner results. Koin is stopped after each test, so no global
 * container outlives it.
 */
package com.calberio.features

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Feature descriptors decide what the app offers and build the screens' arguments. */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A feature whose code is in the app and that the settings can turn off. */
    private object Switchable : Feature.FeatureInfo {
        override val name = "switchable"
        // A class name present in the app. With it, hasFeature reports Switchable as present until
        // its preference is turned off.
        override val koinModule = "com.calberio.features.Feature"
        // The key written false below to switch the feature off.
        override val preferenceName = "feature_switchable"
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun featuresArePresentOnlyWithTheirCodeAndTheirPreference() {
        assertTrue(context.hasFeature(InstantBase))
        assertFalse(context.hasFeature(Maas))
        assertFalse(hasFeature(context, MaasPro, false))
        assertTrue(context.hasFeature(Switchable))
        // commit makes the false value readable at once. With checkPreference = false, the next
        // check ignores it and looks at presence alone.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("feature_switchable", false).commit()
        assertFalse(context.hasFeature(Switchable))
        assertTrue(context.hasFeature(Switchable, checkPreference = false))
        assertNull(getFragmentWithFullName("com.calberio.authentication.ui.main.AuthenticationMainFragment"))
    }

    @Test
    fun screenArgumentsAreBuiltUnderTheKeysTheScreensRead() {
        // Only some entries are checked: the first id, the latitude, the absent longitude, and the
        // LatLng stored as a Parcelable.
        val args = InstantBase.Schedules.nextDeparturesFragmentArgs(
            "SA1", "Gare", 45.19, null, "SA2", "Victor Hugo", LatLng(45.19, 5.72), null
        )
        assertEquals("SA1", args.getString("intent_key_sa_id"))
        // A delta of 0.0 means the double must come back exactly.
        assertEquals(45.19, args.getDouble("intent_key_sa_lat"), 0.0)
        // a missing coordinate is left out rather than stored as null
        assertFalse(args.containsKey("intent_key_sa_lon"))
        // The typed getParcelable is deprecated on newer Android APIs, hence the suppression.
        assertEquals(LatLng(45.19, 5.72), @Suppress("DEPRECATION") args.getParcelable<LatLng>("intent_key_walk_from"))
        // The brand id is read back through the descriptor's own key constant.
        assertEquals("brand", Maas.EnterpriseSupport.arguments("brand").getString(Maas.EnterpriseSupport.INTENT_BRAND_ID))
    }

    @Test
    fun scannerResultsAreReadByResultCode() {
        val contract = ScanQrCodeContract()
        // A successful scan takes both the code and the handwritten flag from the extras;
        // RESULT_OK is -1.
        val read = contract.parseResult(
            Activity.RESULT_OK,
            Intent().putExtra("BARCODE_OBJECT", "TICKET-42").putExtra("ACTIVITY_RESULT_HANDWRITTEN", true)
        )
        assertEquals(QrCodeResult(QrCodeResult.Type.QRCODE, "TICKET-42", true), read)
        // Result code 2 maps to MISSING_PERMISSION even without an intent. A code the contract
        // does not handle, such as 7, gives UNKNOWN.
        assertEquals(QrCodeResult.Type.MISSING_PERMISSION, contract.parseResult(2, null).type)
        // A cancelled scan yields no value.
        assertEquals(QrCodeResult(QrCodeResult.Type.CANCELLED, null), contract.parseResult(Activity.RESULT_CANCELED, Intent()))
        assertEquals(QrCodeResult.Type.UNKNOWN, contract.parseResult(7, null).type)
    }
}
