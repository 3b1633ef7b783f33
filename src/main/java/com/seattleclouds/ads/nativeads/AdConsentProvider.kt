/*
 * Consent operations: loading and requesting report through a ConsentListener, while the location
 * check and the current status are read directly.
 */
package com.seattleclouds.ads.nativeads

import android.app.Activity

/**
 * Asks for and keeps the user's consent to ads.
 */
interface AdConsentProvider {
    fun reset()

    fun isLocationInEeaOrUnknown(): Boolean

    fun getConsentStatus(): AdMobConsentStatus

    fun loadConsentInfo(listener: ConsentListener)

    fun requestConsent(activity: Activity, forceRefresh: Boolean, listener: ConsentListener)
}
