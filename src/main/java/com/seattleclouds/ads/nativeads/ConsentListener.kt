/*
 * Callback handed to the loading and requesting methods of AdConsentProvider.
 */
package com.seattleclouds.ads.nativeads

/**
 * Told the consent status once it is known, or why it could not be had.
 */
interface ConsentListener {
    fun onStatusResolved(consentStatus: AdMobConsentStatus)

    fun onFailedToUpdateConsentInfo(errorDescription: String)
}
