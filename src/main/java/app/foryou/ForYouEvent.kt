package app.foryou

/** Recommend scenes outside the feed tabs; the name is the recommend API's eventScene. */
enum class ForYouEvent(private val scene: String) {
    VIDEO_QUIT("video_quit");

    fun eventName(): String = scene
}
