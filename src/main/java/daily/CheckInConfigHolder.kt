package daily

import com.google.gson.Gson
import component.getManager
import util.Singleton

object CheckInConfigHolder {
    /**
     * Parsed once, on first access to this object.
     */
    val CONFIG = Gson().fromJson(
        getManager(Singleton)
            .getString("android_checkin_h5_ads"),
        CheckInConfig::class.java,
    )
}
