package resources

import core.R

/**
 * The view ids of the native-ad row layout (native_ad_row.xml).
 */
object ResourceIds {
    val native_ad_view = R.id.native_ad_view
    val ad_icon = R.id.ad_icon
    val ad_headline = R.id.ad_headline
    val ad_media = R.id.ad_media
    val ad_body = R.id.ad_body
    val ad_call_to_action = R.id.ad_call_to_action
    val ad_advertiser = R.id.ad_advertiser
}
