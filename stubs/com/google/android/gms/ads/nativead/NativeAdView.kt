// Stand-in for the ads SDK's NativeAdView and MediaView, which no package registry here serves:
// plain views that a layout can hold. NativeAdView keeps the asset views registered with it; no
// ad is loaded or shown.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var iconView: View? = null
    var headlineView: View? = null
    var mediaView: MediaView? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var advertiserView: View? = null
}

/**
 * An empty frame here; the SDK's MediaView shows the ad's image or video.
 */
class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
