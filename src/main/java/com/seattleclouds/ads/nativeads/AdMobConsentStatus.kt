/*
 * Consent outcomes; AdsTest expects UNKNOWN while the consent form is still open.
 */
package com.seattleclouds.ads.nativeads

enum class AdMobConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
