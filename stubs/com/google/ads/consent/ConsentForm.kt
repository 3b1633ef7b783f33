// Stand-in for the consent SDK's ConsentForm and ConsentFormListener, which no package registry
// here serves: a plain dialog that offers the ad options asked for, stores the user's choice and
// hands it to the listener.
package com.google.ads.consent

import android.app.AlertDialog
import android.content.Context
import java.net.URL

abstract class ConsentFormListener {
    abstract fun onConsentFormLoaded()

    abstract fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean)

    abstract fun onConsentFormError(reason: String)
}

class ConsentForm private constructor(private val builder: Builder) {

    /**
     * The form is ready at once; without a privacy policy URL it can't be shown.
     */
    fun load() {
        val listener = builder.listener ?: return
        if (builder.privacyUrl == null) {
            listener.onConsentFormError("No privacy policy URL")
        } else {
            listener.onConsentFormLoaded()
        }
    }

    /**
     * Shows a plain list dialog of the builder's options, not the SDK's web page form.
     */
    fun show() {
        val options = builder.options
        val labels = options.map { if (it == ConsentStatus.PERSONALIZED) "Personalized ads" else "Non-personalized ads" }
        AlertDialog.Builder(builder.context)
            .setTitle("Ads in this app")
            .setItems(labels.toTypedArray()) { _, which ->
                ConsentInformation.getInstance(builder.context).consentStatus = options[which]
                // userPrefersAdFree is always false here, unlike the SDK, whose form can report an
                // ad-free choice.
                builder.listener?.onConsentFormClosed(options[which], false)
            }
            .setCancelable(false)
            .show()
    }

    class Builder(val context: Context, val privacyUrl: URL?) {
        internal var listener: ConsentFormListener? = null
        internal val options = mutableListOf<ConsentStatus>()

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }

        fun withPersonalizedAdsOption() = apply { options += ConsentStatus.PERSONALIZED }

        fun withNonPersonalizedAdsOption() = apply { options += ConsentStatus.NON_PERSONALIZED }

        fun build() = ConsentForm(this)
    }
}
