/*
 * Reads only the active network; with none, activeNetworkInfo is null and the check gives false.
 */
package utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * Whether the device has a connected network.
     */
    fun isOnline(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}
