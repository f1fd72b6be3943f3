/*
 * Registers a one-time callback that runs block once a network matching a default request becomes
 * available; without a connectivity service it registers nothing. The block runs on the
 * connectivity callback thread.
 */
package app.share

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import com.cydetro.movie.MainActivity

fun MainActivity.registerNetworkCallback(block: () -> Unit) {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    if (connectivityManager == null) {
        return
    }

    val networkRequest = NetworkRequest.Builder().build()
    connectivityManager.registerNetworkCallback(networkRequest, NetworkAvailableCallback(connectivityManager, block))
}
