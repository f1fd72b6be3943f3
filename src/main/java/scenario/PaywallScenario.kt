package scenario

/** Where a paywall is shown; key is the paywall placement id, also the cache key and the logged value. */
enum class PaywallScenario(val key: String) {
    DEFAULT_START("default_start"),
    FIRST_START("first_start"),
    HOME("home"),
    ME("me"),
    VIDEO("video"),
}
