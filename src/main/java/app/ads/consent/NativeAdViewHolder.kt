/*
 * Holds a list row whose root must be a FrameLayout, registering its native ad layout's asset
 * views with the ad view so the ads SDK knows where each part is shown.
 */
package app.ads.consent

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import core.R

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val container: FrameLayout = view as FrameLayout
    /**
     * Null when the row has no native ad view; the init block then registers nothing.
     */
    val adView: NativeAdView? = container.findViewById(R.id.native_ad_view)

    init {
        adView?.let {
            it.iconView = it.findViewById(R.id.ad_icon)
            it.headlineView = it.findViewById(R.id.ad_headline)
            // Throws if the ad_media view is missing or is not a MediaView.
            it.mediaView = it.findViewById<View>(R.id.ad_media) as MediaView
            it.bodyView = it.findViewById(R.id.ad_body)
            it.callToActionView = it.findViewById(R.id.ad_call_to_action)
            it.advertiserView = it.findViewById(R.id.ad_advertiser)
        }
    }
}
