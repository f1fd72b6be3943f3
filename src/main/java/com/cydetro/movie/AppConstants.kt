package com.cydetro.movie

import android.content.Context
import app.ui.DeviceInfo
import com.cydetro.common.ContextProvider

/** The app's identity as the backend and the event loggers know it ("<name>.<version>.android"). */
object AppConstants {
    const val appName = "shortplay"
    const val productName = appName
    const val contentType = "product"

    val appVersion: String get() = versionName()

    fun appId(): String = ContextProvider.appContext?.packageName ?: "com.cydetro.movie"

    fun versionName(): String {
        val context = ContextProvider.appContext ?: return ""
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getDeviceId(): String = DeviceInfo.lazyDeviceId.value
}

@Suppress("DEPRECATION")
fun Context.versionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode
