package app.ads.consent

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import resources.ResourceIds

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The root view must be a FrameLayout, or this cast throws.
     */
    val container: FrameLayout = view as FrameLayout
    /**
     * Null when the layout lacks the ad view, and then no asset views are registered.
     */
    val adView: NativeAdView? = container.findViewById(ResourceIds.native_ad_view)

    init {
        adView?.let {
            it.iconView = it.findViewById(ResourceIds.ad_icon)
            it.headlineView = it.findViewById(ResourceIds.ad_headline)
            // ad_media must exist and be a MediaView, or this cast throws.
            it.mediaView = it.findViewById<View>(ResourceIds.ad_media) as MediaView
            it.bodyView = it.findViewById(ResourceIds.ad_body)
            it.callToActionView = it.findViewById(ResourceIds.ad_call_to_action)
            it.advertiserView = it.findViewById(ResourceIds.ad_advertiser)
        }
    }
}
