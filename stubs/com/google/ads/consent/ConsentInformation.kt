// Stand-in for the consent SDK's ConsentInformation, ConsentStatus and ConsentInfoUpdateListener,
// which no package registry here serves. It keeps the user's consent in the app's preferences and
// tells from the device's locale whether the user is in the EEA; it asks no server.
package com.google.ads.consent

import android.content.Context
import java.util.Locale

enum class ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)

    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

class ConsentInformation private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("ad_consent", Context.MODE_PRIVATE)

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString(STATUS, null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = preferences.edit().putString(STATUS, value.name).apply()

    /**
     * True when the device's country is in the EEA, or not set.
     */
    val isRequestLocationInEeaOrUnknown: Boolean
        get() = Locale.getDefault().country.let { it.isEmpty() || it in EEA }

    /**
     * Answers with the stored status; fails when no publisher id is given.
     */
    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        if (publisherIds.all { it.isBlank() }) {
            listener.onFailedToUpdateConsentInfo("No publisher id given")
        } else {
            // Answers at once with the status last stored on this device, where the SDK first asks
            // its server and reports that answer.
            listener.onConsentInfoUpdated(consentStatus)
        }
    }

    /**
     * Forgets the stored consent.
     */
    fun reset() = preferences.edit().remove(STATUS).apply()

    companion object {
        private const val STATUS = "consent_status"
        private val EEA = setOf(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE",
            "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"
        )
        private var instance: ConsentInformation? = null

        /**
         * The app's one instance.
         */
        fun getInstance(context: Context): ConsentInformation =
            instance ?: ConsentInformation(context.applicationContext).also { instance = it }
    }
}
