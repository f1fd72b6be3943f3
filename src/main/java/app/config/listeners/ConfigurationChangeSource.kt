/*
 * Lets callers register and unregister a Listener of Configuration values.
 */
package app.config.listeners

import android.content.res.Configuration
import util.Listener

interface ConfigurationChangeSource {
    fun addOnConfigurationChangedListener(listener: Listener<Configuration>)

    fun removeOnConfigurationChangedListener(listener: Listener<Configuration>)
}
