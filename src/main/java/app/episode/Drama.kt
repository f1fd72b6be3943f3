/*
 * Holds one drama's catalog summary, the per-user state that copyUserInfoTo carries over, and
 * optional per-language overrides in info. The local getters read the application's current
 * language on every call, look it up in info, and fall back to the base field when the map, the
 * entry or the field is null. The companion offers two equality checks of different strictness and
 * one shared default instance, while natural ordering uses id alone.
 */
package app.episode

import com.cydetro.movie.ShortPlayApplication

class Drama : Comparable<Drama> {
    var id: String = ""
    var name: String = ""
    var description: String = ""
    var coverUrl: String = ""
    var bannerUrl: String = ""
    var episodesFree: Int = 0
    var episodesNow: Int = 0
    // How many episodes there are in total
    var episodesTotal: Int = 0
    var starCount: Int = 0
    var played: Int = 0
    var playTs: Long = 0
    var star: Boolean = false
    var starTs: Long = 0
    var autoUnlock: Boolean = false
    var unlockTs: Long = 0
    var version: Long? = null
    /**
     * Keys are matched against the application's language value, and a missing key means the base
     * fields are used.
     */
    var info: Map<String, DramaLocalInfo>? = null

    /**
     * Copies only the six play, star and unlock fields into o, leaving o's id, summary fields,
     * starCount, version and info as they were.
     */
    fun copyUserInfoTo(o: Drama) {
        o.played = played
        o.playTs = playTs

        o.star = star
        o.starTs = starTs

        o.autoUnlock = autoUnlock
        o.unlockTs = unlockTs
    }

    val localName: String get() {
        val k = ShortPlayApplication.instance.language
        // An override that is an empty string still wins; only a null name falls through to the
        // base value.
        info?.get(k)?.name?.let { return it }
        return name
    }

    val localDescription: String get() {
        val k = ShortPlayApplication.instance.language
        info?.get(k)?.description?.let { return it }
        return description
    }

    val localCoverUrl: String get() {
        val k = ShortPlayApplication.instance.language
        info?.get(k)?.coverUrl?.let { return it }
        return coverUrl
    }

    val localBannerUrl: String get() {
        val k = ShortPlayApplication.instance.language
        info?.get(k)?.bannerUrl?.let { return it }
        return bannerUrl
    }

    companion object {
        /**
         * Looks at name and coverUrl only, so a change to description, banner or episode counts
         * still reports the two as the same.
         */
        fun areContentsTheSame(old: Drama, other: Drama): Boolean {
            return old.name == other.name &&
                    old.coverUrl == other.coverUrl
        }


        /**
         * One shared instance with every field at its default; its fields are vars, so a write
         * through any reference is seen by all holders.
         */
        @JvmField
        val EMPTY = Drama()

        /** Compares the summary fields that updateSummary writes. */
        fun isSame(old: Drama, other: Drama): Boolean {
            return old.name == other.name && old.description == other.description &&
                    old.coverUrl == other.coverUrl && old.bannerUrl == other.bannerUrl &&
                    old.episodesFree == other.episodesFree && old.episodesNow == other.episodesNow &&
                    old.episodesTotal == other.episodesTotal
        }
    }

    /**
     * Leaves out played, playTs, star, autoUnlock, unlockTs, version and info.
     */
    override fun toString(): String {
        return "Drama(id=$id, name=$name, desc=$description, cover=$coverUrl, banner=$bannerUrl" +
                ", free=$episodesFree, now=$episodesNow, total=$episodesTotal, star=$starCount, starTs=$starTs)"
    }

    /**
     * Plain string order on id, so "10" sorts before "9".
     */
    override fun compareTo(other: Drama): Int {
        return id.compareTo(other.id)
    }
}
