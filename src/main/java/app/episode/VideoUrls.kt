package app.episode

/**
 * 按编码区分的视频地址
 * @property h264 H.264 编码的地址
 * @property h265 H.265 编码的地址
 */
class VideoUrls {
    /**
     * Both start null, and either may stay unset independently of the other.
     */
    var h264: String? = null
    var h265: String? = null
}
