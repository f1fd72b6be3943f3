package configfetch

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.regex.Pattern

/** How a Remote Config value reads as a flag: the soft (off) and forced (on) spellings. */
object RemoteConfig {
    val softPattern: Pattern = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE)
    val forcePattern: Pattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)

    /** The value [cfg] holds for [key], or null when it holds none. */
    fun read(cfg: FirebaseRemoteConfig?, key: String): String? = cfg?.getString(key)?.takeIf { it.isNotEmpty() }
}
