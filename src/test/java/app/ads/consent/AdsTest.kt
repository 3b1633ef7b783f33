/*
 * Checks the consent flow of AdConsentManager and the view wiring of NativeAdViewHolder in a
 * MainActivity under Robolectric. Every listener call lands in heard, statuses and error strings
 * alike, so each case asserts the exact sequence it expects. The region comes from the locale
 * qualifier in @Config: the cases expect de-DE to count as inside the EEA and en-US as outside it.
 */
package app.ads.consent

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout
import com.seattleclouds.MainActivity
import com.seattleclouds.ads.nativeads.AdMobConsentStatus
import com.seattleclouds.ads.nativeads.AdMobConsentStatus.NON_PERSONALIZED
import com.seattleclouds.ads.nativeads.AdMobConsentStatus.PERSONALIZED
import com.seattleclouds.ads.nativeads.ConsentListener
import core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new instance for each test, so heard starts empty in each one;
     * AdConsentManager.reset does not clear it.
     */
    private val heard = mutableListOf<Any>()
    private val listener = object : ConsentListener {
        override fun onStatusResolved(consentStatus: AdMobConsentStatus) {
            heard += consentStatus
        }

        override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            heard += errorDescription
        }
    }

    @Before
    fun setUp() {
        // Started with no intent extras; the tests use it as the Activity that dialogs, strings
        // and views come from.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // AdConsentManager lives as long as the process: each case starts with no consent
        AdConsentManager.reset()
    }

    /**
     * Clicks the list item at that position in the latest AlertDialog, which here is the open
     * consent form.
     */
    private fun choose(option: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)

    @Test
    @Config(qualifiers = "de-rDE")
    fun inTheEeaTheUsersChoiceReachesTheListener() {
        assertTrue(AdConsentManager.isLocationInEeaOrUnknown())
        AdConsentManager.requestConsent(activity, false, listener)
        // No consent while the form is open
        assertEquals(AdMobConsentStatus.UNKNOWN, AdConsentManager.getConsentStatus())
        choose(1) // non-personalized ads
        // Once a choice is made, asking again and loading the info each report the stored choice,
        // which is why heard ends with three NON_PERSONALIZED.
        AdConsentManager.requestConsent(activity, false, listener)
        AdConsentManager.loadConsentInfo(listener)
        assertEquals(listOf(NON_PERSONALIZED, NON_PERSONALIZED, NON_PERSONALIZED), heard)
        assertEquals(NON_PERSONALIZED, AdConsentManager.getConsentStatus())

        AdConsentManager.reset()
        // After reset the form opens again, and item 0 adds PERSONALIZED after what was heard
        // before the reset.
        AdConsentManager.requestConsent(activity, false, listener)
        choose(0) // personalized ads
        assertEquals(listOf(NON_PERSONALIZED, NON_PERSONALIZED, NON_PERSONALIZED, PERSONALIZED), heard)
    }

    @Test
    fun offlineTheListenerGetsTheNetworkError() {
        // With no active network, the request must report only the network error string and no
        // status.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        AdConsentManager.requestConsent(activity, false, listener)
        assertEquals(listOf(activity.getString(R.string.common_network_error)), heard)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun outsideTheEeaAdsArePersonalizedWithoutAForm() {
        assertFalse(AdConsentManager.isLocationInEeaOrUnknown())
        AdConsentManager.requestConsent(activity, false, listener)
        // Outside the EEA the status arrives at once, and no AlertDialog is ever shown.
        assertEquals(listOf(PERSONALIZED), heard)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun nativeAdRowRegistersItsAssetViews() {
        val row = activity.layoutInflater.inflate(R.layout.native_ad_row, null)
        // assertSame requires the ad view to hold the row's own views, each found by its id, not
        // copies.
        val ad = NativeAdViewHolder(row).adView!!
        assertSame(row.findViewById<View>(R.id.ad_icon), ad.iconView)
        assertSame(row.findViewById<View>(R.id.ad_headline), ad.headlineView)
        assertSame(row.findViewById<View>(R.id.ad_media), ad.mediaView)
        assertSame(row.findViewById<View>(R.id.ad_body), ad.bodyView)
        assertSame(row.findViewById<View>(R.id.ad_call_to_action), ad.callToActionView)
        assertSame(row.findViewById<View>(R.id.ad_advertiser), ad.advertiserView)
        // A view without the ad layout gives a holder whose adView is null, rather than an
        // exception.
        assertNull(NativeAdViewHolder(FrameLayout(activity)).adView)
    }
}
