/*
 * Fires onNetworkAvailable at the first available network, unregistering itself beforehand so
 * later network changes do not run it again.
 */
package app.share

import android.net.ConnectivityManager
import android.net.Network

class NetworkAvailableCallback(
    private val connectivityManager: ConnectivityManager,
    private val onNetworkAvailable: () -> Unit
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        connectivityManager.unregisterNetworkCallback(this)
        onNetworkAvailable()
    }
}
