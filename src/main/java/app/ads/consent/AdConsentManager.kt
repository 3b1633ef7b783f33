/*
 * Resolves and caches the user's ad consent status as one shared provider, using the Google
 * consent SDK's saved status and, when needed, its consent form. Callers go through
 * requestConsent: a known status is answered at once, otherwise the caller's listener joins a
 * shared queue and only the first caller of a burst starts the work. That work checks
 * connectivity, refreshes consent info through loadConsentInfo, then either settles the status
 * directly or builds, loads and shows a form whose close callback stores the chosen status.
 * notifyListeners hands the result to the queue and ends the in-progress state.
 */
package app.ads.consent

import android.app.Activity
import android.util.Log
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.seattleclouds.App
import com.seattleclouds.ads.nativeads.AdConsentProvider
import com.seattleclouds.ads.nativeads.AdMobConsentStatus
import core.R
import utils.NetworkUtils
import java.net.MalformedURLException
import java.net.URL

object AdConsentManager : AdConsentProvider {
    private val consentInformation = ConsentInformation.getInstance(App.getAppContext().applicationContext)

    private var consentForm: ConsentForm? = null
    /**
     * Callers waiting on the running request; emptied only after a status other than UNKNOWN has
     * been delivered.
     */
    private val listeners: MutableList<com.seattleclouds.ads.nativeads.ConsentListener> = mutableListOf()
    /**
     * Seeded from the status the SDK has saved, so an earlier choice lets requestConsent answer
     * without network work.
     */
    private var consentStatus: AdMobConsentStatus = consentInformation.consentStatus.convertStatus()
    /**
     * Set while a request runs, so later callers only add their listener to the queue.
     */
    private var requestInProgress = false

    /**
     * Null and any SDK status other than the two explicit choices map to UNKNOWN.
     */
    private fun ConsentStatus?.convertStatus(): AdMobConsentStatus {
        return when (this) {
            ConsentStatus.PERSONALIZED -> AdMobConsentStatus.PERSONALIZED
            ConsentStatus.NON_PERSONALIZED -> AdMobConsentStatus.NON_PERSONALIZED
            else -> AdMobConsentStatus.UNKNOWN
        }
    }

    private fun buildConsentForm(activity: Activity): ConsentForm {
        // A malformed privacy policy URL is logged and the form is built with a null URL rather
        // than failing.
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL(App.appConfig.getPrivacyPolicyUrl())
        } catch (e: MalformedURLException) {
            Log.e("ConsentManager", "privacyUrl: ", e)
        }

        return ConsentForm.Builder(activity, privacyUrl)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    // Depends on requestConsent storing the form through setConsentForm before
                    // calling load(), so the field is already set when this fires.
                    consentForm!!.show()
                }

                override fun onConsentFormClosed(
                    status: ConsentStatus,
                    userPrefersAdFree: Boolean) {
                    // The status is stored before notifying because notifyListeners reads the
                    // field to decide whether to clear the queue; a form closed with UNKNOWN
                    // leaves the listeners queued.
                    setConsentStatus(status.convertStatus())
                    notifyListeners(consentStatus)
                }

                override fun onConsentFormError(error: String) {
                    Log.e("ConsentManager", "onConsentFormError: $error")
                    // Only the in-progress flag is cleared here; queued listeners are not called.
                    setRequestInProgress(false)
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()
    }

    private fun createConsentForm(activity: Activity): ConsentForm {
        return buildConsentForm(activity)
    }

    fun getCurrentStatus(): AdMobConsentStatus {
        return consentStatus
    }

    fun setConsentStatus(status: AdMobConsentStatus) {
        consentStatus = status
    }

    private fun notifyListeners(status: AdMobConsentStatus?) {
        if (status == null) {
            return
        }

        // Every queued listener gets the status, UNKNOWN included.
        for (listener in listeners) {
            listener.onStatusResolved(status)
        }

        // Pending listeners are kept until a definite status is known
        if (consentStatus != AdMobConsentStatus.UNKNOWN) {
            listeners.clear()
        }

        setRequestInProgress(false)
    }

    private fun setRequestInProgress(progress: Boolean) {
        requestInProgress = progress
    }

    private fun setConsentForm(form: ConsentForm?) {
        consentForm = form
    }

    private fun getConsentForm(): ConsentForm? {
        return consentForm
    }

    /**
     * Clears both the SDK's saved consent and the cached status, so the next requestConsent takes
     * the full request path.
     */
    override fun reset() {
        consentInformation.reset()
        setConsentStatus(AdMobConsentStatus.UNKNOWN)
    }

    override fun isLocationInEeaOrUnknown(): Boolean {
        return consentInformation.isRequestLocationInEeaOrUnknown
    }

    override fun getConsentStatus(): AdMobConsentStatus {
        return consentStatus
    }

    /**
     * Hands the refreshed SDK status to the listener without caching it; the caller decides
     * whether to store it.
     */
    override fun loadConsentInfo(listener: com.seattleclouds.ads.nativeads.ConsentListener) {
        consentInformation.requestConsentInfoUpdate(
            arrayOf(App.appConfig.getAdMobPublisherId()),
            object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    listener.onStatusResolved(consentStatus.convertStatus())
                }

                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    Log.e("ConsentManager", "onFailedToUpdateConsentInfo: $errorDescription")
                    listener.onFailedToUpdateConsentInfo(errorDescription)
                }
            })
    }

    override fun requestConsent(activity: Activity, forceRefresh: Boolean, listener: com.seattleclouds.ads.nativeads.ConsentListener) {
        // Example: a cached NON_PERSONALIZED with forceRefresh false is returned immediately; with
        // forceRefresh true the request goes ahead.
        if (consentStatus != AdMobConsentStatus.UNKNOWN && !forceRefresh) {
            listener.onStatusResolved(consentStatus)
            return
        }
        // The listener is queued before the in-progress check, so a caller arriving mid-request is
        // answered by that request's notifyListeners.
        listeners.add(listener)
        if (requestInProgress) {
            return
        }

        setRequestInProgress(true)

        // This local instance from the activity's context shadows the field inside the callback
        // below.
        val consentInformation = ConsentInformation.getInstance(activity.applicationContext)

        if (!NetworkUtils.isOnline(activity.applicationContext)) {
            // Only this caller is told about the offline failure; the flag is reset so a later
            // call can retry.
            listener.onFailedToUpdateConsentInfo(activity.getString(R.string.common_network_error))
            setRequestInProgress(false)
        } else {
            loadConsentInfo(object : com.seattleclouds.ads.nativeads.ConsentListener {
                override fun onStatusResolved(consentStatus: AdMobConsentStatus) {
                    if (!consentInformation.isRequestLocationInEeaOrUnknown) {
                        // Outside the EEA personalized ads are used without asking
                        setConsentStatus(
                            AdMobConsentStatus.PERSONALIZED
                        )
                        notifyListeners(getCurrentStatus())
                        return
                    }

                    if (consentStatus != AdMobConsentStatus.UNKNOWN
                        && !forceRefresh) {
                        // The status is stored first, so notifyListeners sees it is known and
                        // clears the queue.
                        setConsentStatus(consentStatus)
                        notifyListeners(consentStatus)
                    } else {
                        setConsentForm(createConsentForm(activity))
                        getConsentForm()?.load()
                    }
                }

                // A failed refresh only ends the request; queued listeners keep waiting for a
                // later one.
                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    setRequestInProgress(false)
                }

            })
        }
    }
}
