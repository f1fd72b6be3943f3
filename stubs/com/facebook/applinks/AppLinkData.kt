// Stand-in for the Facebook SDK's app-links module (facebook-applinks, not served here): the
// deferred app link of an install comes from Facebook's servers, which can't be reached here, so
// every fetch reports that the install has none (null), as the SDK does for an organic install.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData(val targetUri: Uri?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, applicationId: String?, completionHandler: CompletionHandler) {
            completionHandler.onDeferredAppLinkDataFetched(null)
        }
    }
}
