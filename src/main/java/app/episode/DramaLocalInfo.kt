/*
 * Per-language overrides of Drama's text and images; null fields fall back.
 */
package app.episode

class DramaLocalInfo {
    var name: String? = null
    var description: String? = null
    var coverUrl: String? = null
    var bannerUrl: String? = null

    companion object
}
