package resources

import core.R

/**
 * The string resources that the ads part shows.
 */
object StringResources {
    val common_network_error = R.string.common_network_error
}
