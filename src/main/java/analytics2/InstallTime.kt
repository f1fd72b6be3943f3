package analytics2

import com.cydetro.common.ContextProvider

/** Time since the app was first installed on this device. */
object InstallTime {
    fun elapsedMillis(): Long {
        val context = ContextProvider.appContext ?: return 0L
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        return System.currentTimeMillis() - installed
    }
}
