// Stand-in for Firebase Analytics (not served here): events are written to the device log.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.associateWith { params.get(it) }}")
    }

    object Event {
        const val ADD_PAYMENT_INFO = "add_payment_info"
        const val ADD_TO_CART = "add_to_cart"
        const val PURCHASE = "purchase"
    }

    object Param {
        const val CURRENCY = "currency"
        const val ITEM_ID = "item_id"
        const val ITEMS = "items"
        const val TRANSACTION_ID = "transaction_id"
        const val VALUE = "value"
    }
}
