/*
 * Routes player events to one overlay chosen by id, turning event codes into show, hide, dismiss
 * and progress calls on that overlay. Branches 0 and 3 react only to playback state and progress,
 * while branch 1 and the fallback branch also log playback errors with the device id and the H.265
 * hardware flag. The fallback branch reads and clears a static flag on
 * app.shortvideo.StarLikeLayer, so its show animation plays once until the flag is set again.
 */
package app.foryou

import analytics2.AnalyticsLogger.logEvent
import com.bytedance.playerkit.player.event.InfoBufferingUpdate
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.Player
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event

import com.pandora.common.applog.AppLogWrapper
import com.ss.ttvideoengine.InfoWrapper
import recommend.CoverLayer


/**
 * id picks the type that target is cast to: 0 TimeProgressLayer, 1 StarLikeLayer, 3 CoverLayer,
 * anything else app.shortvideo.StarLikeLayer. A mismatched target throws ClassCastException.
 */
class PlayerEventListener(
    val target: Any?,
    val id: Int
) : Dispatcher.EventListener {
    /**
     * Every branch requires a non-null event and throws on null.

     */
    override fun onEvent(event: Event?) {
        when (id) {
            0 -> {
                val value: TimeProgressLayer = target as TimeProgressLayer
                when (event!!.code()) {
                    2004 -> {
                        // Syncs the progress before animating, so the overlay appears with current
                        // values.
                        value.syncProgress()
                        value.animateShow(true)
                    }

                    2005 -> {
                        value.syncProgress()
                        value.animateShow(false)
                    }

                    // All three codes dismiss the overlay the same way.
                    2006, 2007, 2008 -> {
                        value.dismiss()
                    }

                    3009 -> {
                        val percent = event.cast(InfoBufferingUpdate::class.java).percent
                        // Only the buffered percent is new here, so position and duration are
                        // passed as -1; a 40 percent update sends (-1, -1, 40).
                        value.setProgress(-1, -1, percent)
                    }

                    3010 -> {
                        value.syncProgress()
                    }

                    3012 -> {
                        val infoProgressUpdate = event.cast(InfoProgressUpdate::class.java)
                        // The feed's watch time fills the Rewards tab's 5/10/15-minute tasks.
                        daily.RewardConfig.onFeedProgress(infoProgressUpdate.currentPosition)
                        value.setProgress(
                            infoProgressUpdate.currentPosition,
                            infoProgressUpdate.duration, -1
                        )
                    }

                    20003 -> {
                        // Resets both the position and the buffer to zero.
                        value.setProgress(0, -1, 0)
                    }
                }
            }

            1 -> {
                val value2: StarLikeLayer = target as StarLikeLayer
                when (event!!.code()) {
                    2004 -> {
                        value2.animateShow(true)
                    }

                    2005 -> {
                        value2.animateShow(false)
                    }

                    2006, 2007, 2008 -> {
                        value2.dismiss()
                    }

                    2009 -> {
                        // Logs with a "for_you" source argument; the fallback branch logs the same
                        // error without it.
                        val deviceId: String = AppLogWrapper.getAppLogInstance().getDid()
                        val h265HardwareEnable = InfoWrapper.geth265HardwareEnable()
                        logEvent(
                            "vod_error", deviceId, h265HardwareEnable.toString(),
                            "for_you"
                        )
                    }
                }
            }


            3 -> {
                val value3: CoverLayer = target as CoverLayer
                when (event!!.code()) {
                    1002 -> {
                        // The owner lookup can be null; when a player is found, it is set to loop.
                        val player: Player? = event.owner(Player::class.java)
                        if (player != null) {
                            player.isLooping = true
                        }
                    }

                    1004, 1005, 1006 -> {
                        value3.show()
                    }

                    3012 -> {
                        // The cover is dismissed only once progress arrives while the player is
                        // actually playing; a missing view or player leaves it shown.
                        val videoView = value3.videoView()
                        if (videoView != null) {
                            val player2 = videoView.player()
                            if (player2 != null && player2.isPlaying()) {
                                value3.dismiss()
                            }
                        }
                    }
                }
            }


            else -> {
                val value5: app.shortvideo.StarLikeLayer = target as app.shortvideo.StarLikeLayer
                when (event!!.code()) {
                    2004 -> {
                        // The first 2004 while the flag is true animates in and clears the flag,
                        // so later 2004 events skip the animation until the flag is set true
                        // again.
                        if (app.shortvideo.StarLikeLayer.enabled) {
                            value5.animateShow(true)
                        }
                        app.shortvideo.StarLikeLayer.enabled = false
                    }

                    2005 -> {
                        value5.animateShow(false)
                    }

                    2006, 2007, 2008 -> {
                        value5.dismiss()
                    }

                    2009 -> {
                        val deviceId: String = AppLogWrapper.getAppLogInstance().getDid()
                        logEvent(
                            "vod_error",
                            deviceId,
                            InfoWrapper.geth265HardwareEnable().toString()
                        )
                    }

                    20003 -> {
                        // The 20003 event hides the overlay only while the flag is still true.
                        if (app.shortvideo.StarLikeLayer.enabled) {
                            value5.animateShow(false)
                        }
                    }
                }
            }
        }
    }

}
