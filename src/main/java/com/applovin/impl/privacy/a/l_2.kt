/*
 * Restyles a bottom-sheet dialog when it appears. For any kind `a` other than 0, `b` must be the
 * BottomSheetDialog and `c` the VodVideoActivity. On each show it logs two analytics events, then
 * replaces the sheet's background with a bitmap of bg_recommend_sheet that has rounded top
 * corners.
 */
package com.applovin.impl.privacy.a

import analytics2.AnalyticsLogger
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.appsflyer.R
import com.cydetro.movie.video.VodVideoActivity
import app.foryou.ForYouEvent
import app.shortvideo.BounceReporter
import app.ui.DimenUtils

/**
 * Show listener shared by several dialogs; [a] selects which action runs,
 * [b] and [c] carry that action's arguments.
 */
class l_2(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any,
) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // Kind 0 does nothing, and every other value takes the same path, so the casts throw
        // ClassCastException unless `b` and `c` hold the dialog and the activity.
        when (a) {
            // Kind 0 was AppLovin's consent-dialog hook (that SDK is not served); no dialog here uses it.
            0 -> Unit

            else -> {
                val recommendDialog = b as com.google.android.material.bottomsheet.BottomSheetDialog
                val activity = c as VodVideoActivity

                // Both events are logged before any view work, so they are recorded even when the
                // sheet view is not found.
                AnalyticsLogger.logEvent(ForYouEvent.VIDEO_QUIT.eventName())
                AnalyticsLogger.logEvent(
                    "video_view_back_more",
                    params = mapOf("type2" to BounceReporter.fallbackType)
                )

                val bottomSheet =
                    recommendDialog.findViewById<View>(R.id.design_bottom_sheet)
                // Image used as the sheet's background, drawn with rounded top corners
                val background = activity.getDrawable(R.drawable.bg_recommend_sheet)!!
                bottomSheet?.let {
                    val radius = DimenUtils.dp(20).toFloat()
                    // The bitmap takes the drawable's intrinsic size, so the drawable must report
                    // a positive width and height; an ARGB_8888 bitmap starts fully transparent,
                    // which is what leaves the clipped corners see-through.
                    val bitmap = Bitmap.createBitmap(
                        background.intrinsicWidth,
                        background.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)

                    val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
                    val clipPath = Path().apply {
                        // The eight values are x/y radius pairs for top-left, top-right,
                        // bottom-right and bottom-left, so only the two top corners are rounded
                        // and the bottom edge stays square.
                        addRoundRect(
                            rect, floatArrayOf(
                                radius,
                                radius,
                                radius,
                                radius,
                                0f,
                                0f,
                                0f,
                                0f
                            ), Path.Direction.CW
                        )
                    }

                    // The clip must be set before drawing; drawn the other way round, the corners
                    // would be filled.
                    canvas.clipPath(clipPath)
                    background.setBounds(0, 0, canvas.width, canvas.height)
                    background.draw(canvas)
                    bottomSheet.background =
                        BitmapDrawable(Resources.getSystem(), bitmap)
                }
            }
        }
    }
}
