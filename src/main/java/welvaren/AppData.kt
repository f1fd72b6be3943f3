/*
 * Builds the app_data block that Gson serialises into each FacebookEvent. create() reads the
 * application context, package info, device and screen helpers, and the default locale and time
 * zone. It packs them into one positional list of strings and always sets both tracking flags to
 * true.
 */
package welvaren

import android.content.res.Resources
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.cydetro.movie.AppConstants
import com.cydetro.movie.ShortPlayApplication
import device.DeviceInfo
import screen.ScreenInfo
import java.util.Calendar
import java.util.Locale

/**
 * 应用数据类
 * 包含应用相关的详细信息
 */
data class AppData(
    @SerializedName("advertiser_tracking_enabled")
    val advertiserTrackingEnabled: Boolean = true,
    @SerializedName("application_tracking_enabled")
    val applicationTrackingEnabled: Boolean = true,
    @SerializedName("extinfo")
    val extInfo: List<String>
) {
    companion object {
        /**
         * 创建当前应用的AppData实例
         * 从各个单例中获取真实数据
         */
        fun create(): AppData {
            // Each extInfo entry is identified only by its position, because the list serialises
            // as a plain JSON array, so the 16 entries, blanks included, must keep this order.
            // getDisplayName(true, 0) gives the short daylight name, such as "PDT", while the last
            // entry gives the zone ID, such as "America/Los_Angeles".
            val context = ShortPlayApplication.appContext()
            
            // 获取真实的extInfo数据
            val extInfo = listOf(
                "a2", // android
                context.packageName, // 包名
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString(), // app版本号
                AppConstants.getDeviceId(), // 设备id
                Build.VERSION.SDK_INT.toString(), // OS版本
                DeviceInfo.deviceName(), // 设备名称
                Locale.getDefault().toString(), // 系统语言
                Calendar.getInstance().timeZone.getDisplayName(true, 0), // 时区
                "", // 暂时为空
                ScreenInfo.widthPixels().toString(), // 屏幕宽度
                Resources.getSystem().displayMetrics.heightPixels.toString(), // 屏幕高度
                Resources.getSystem().displayMetrics.density.toString(), // 屏幕密度
                Runtime.getRuntime().availableProcessors().toString(), // CPU核心数
                "", // 暂时为空
                "", // 暂时为空
                Calendar.getInstance().timeZone.id // 时区ID
            )
            
            return AppData(
                extInfo = extInfo,
                advertiserTrackingEnabled = true,
                applicationTrackingEnabled = true
            )
        }
    }
}
