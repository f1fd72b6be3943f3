package utils

/**
 * Puts the value only when it is not null, so an absent value leaves the key out.
 */
fun MutableMap<String, String?>.putNotNull(key: String, value: String?) {
    if (value != null) put(key, value)
}
