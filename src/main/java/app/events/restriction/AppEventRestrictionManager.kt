package app.events.restriction

import android.util.Log
import com.facebook.g_2
import com.facebook.internal.g0_2
import com.facebook.internal.o_2
import com.facebook.internal.q_2
import crash.CrashReporter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Loads restrictive rules for app events into memory and looks up the restrictive type
 * of event parameters based on these rules.
 */
object AppEventRestrictionManager {
    /**
     * Access to this list is synchronized on the list, and readers iterate over a copy.
     */
    private val rules: ArrayList<RestrictiveRule> = ArrayList()
    private val processEventNames = CopyOnWriteArraySet<String>()
    var enabled = false
    private val TAG: String = javaClass.canonicalName

    /**
     * It reads the restriction rules from the fetched app settings and populates the processEventNames and rules list.
     */
    fun loadRestrictiveRules() {
        val eventNames = processEventNames
        val restrictRules = rules
        // Work is skipped once CrashReporter has flagged this object.
        if (CrashReporter.isObjectCrashing(this)) {
            return
        }
        try {
            val settings: o_2? =
                q_2.k(g_2.b(), false)
            if (settings != null) {
                val rulesFromSetting: String? = settings.m
                // A null or empty setting leaves the existing rules and event names untouched.
                if (rulesFromSetting != null && rulesFromSetting.length != 0) {
                    val rulesJSON = JSONObject(rulesFromSetting)
                    // Clearing happens only after the JSON has parsed, so malformed JSON throws
                    // first and the previous rules are kept.
                    val newRules = ArrayList<RestrictiveRule>()
                    eventNames.clear()
                    for (anotherKey in rulesJSON.keys()) {
                        val rule = rulesJSON.getJSONObject(anotherKey)
                        if (rule != null) {
                            val restrictiveParams =
                                rule.optJSONObject("restrictive_param")
                            val restrictiveRule =
                                RestrictiveRule(anotherKey, HashMap<String, String>())
                            // A rule without restrictive_param is not added to the rules list, but
                            // it can still register its event name below.
                            if (restrictiveParams != null) {
                                val result: Map<String, String> =
                                    g0_2.i(restrictiveParams)
                                restrictiveRule.restrictiveParams = result
                                newRules.add(restrictiveRule)
                            }
                            // The key only has to be present; its value is never read.
                            if (rule.has("process_event_name")) {
                                eventNames.add(restrictiveRule.eventName)
                            }
                        }
                    }
                    synchronized(restrictRules) {
                        restrictRules.clear()
                        restrictRules.addAll(newRules)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(this, t)
        }
    }

    /**
     * Given an event name and parameter key, it returns the restrictive type if the event name and parameter
     * key match a restrictive rule
     *
     * @param eventName The name of the event that is being logged.
     * @param paramKey The key of the parameter that is being passed to the event.
     * @return the type of restrictive rule that is being applied.
     */
    fun getRestrictiveType(eventName: String?, paramKey: String?): String? {
        if (CrashReporter.isObjectCrashing(this)) {
            return null
        }
        try {
            // The loop iterates over a snapshot, so a concurrent reload that clears the list does
            // not disturb it.
            val rules: List<RestrictiveRule?> = synchronized(AppEventRestrictionManager.rules) {
                java.util.ArrayList(AppEventRestrictionManager.rules)
            }
            for (rule in rules) {
                if (rule != null && eventName == rule.eventName) {
                    val restrictiveParameter = rule.restrictiveParams
                    for (key in restrictiveParameter.keys) {
                        if (paramKey == key) {
                            // The first rule matching the event name and key wins, and later
                            // duplicates are not consulted.
                            return restrictiveParameter[key]
                        }
                    }
                }
            }
            return null
        } catch (e: Exception) {
            // After an exception is logged, the method returns null.
            Log.w(TAG, "getMatchedRuleType failed", e)
        } catch (t: Throwable) {
            CrashReporter.handleThrowable(this, t)
        }
        return null
    }

    /**
     * A class that represents a restrictive rule.
     *
     * @property eventName The name of the event.
     * @property restrictiveParams A map of restrictive parameters.
     */
    private class RestrictiveRule internal constructor(
        val eventName: String,
        var restrictiveParams: Map<String, String>
    )
}
