/*
 * Private constructor blocks outside instances; only the empty companion object is reachable.
 */
package app.util2

class ConstantsHolder private constructor() {
    companion object
}
