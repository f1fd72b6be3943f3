/*
 * Extension on Singleton that returns the default Config of the ConfigService registered with
 * ComponentManager.
 */
package component

import util.ComponentManager
import util.Singleton

fun Singleton.getManager(): Config = ComponentManager.getInstance()
    .get(ConfigService::class.java)
    .getDefault()
