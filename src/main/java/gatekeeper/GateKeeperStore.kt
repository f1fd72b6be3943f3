/*
 * Keeps GateKeeper values in a concurrent two-level map keyed by two strings.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {

    val gateKeepers = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

}
