package app.util2

import actions.ViewAction
import analytics2.AnalyticsLogger
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import builtins.TypeNameSerializer
import app.ui3.GradientCardView
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import core.DescriptorBuilder
import core.DescriptorKind
import core.Descriptors
import core.RewardHandler
import daily.CheckInConfigHolder
import daily.DailyContainer
import daily.ForegroundObserver
import daily.TaskState
import dailytask.RewardCallback
import app.checkin.TaskRewardView
import database.SupportDatabase
import dbtask.QueryCall
import app.popup.NinePatchFactory
import app.share.CommonExtKt
import kotlin.jvm.internal.o0_2
import app.ui2.MainAction
import polymorphic.SerialHolder
import selection.SelectionTracker
import serializers.BuiltinSerializerFactory
import app.firebase.RtdbWatcher
import text.StringFormatter
import app.ui.DimenUtils
import app.ui.LayoutHelper
import app.ui.ViewClickKt

/**
 * One function object for several lambda bodies; [kind] selects which one runs on [target].
 */
class DispatchFunction(
    val target: Any,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Each branch casts target and p1 to the types its kind expects, so a kind paired with the
     * wrong objects throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val u = target as QueryCall
                // The call's result is returned to the caller, unlike the other kinds, which
                // return Unit.
                return u.call()
            }
            1 -> {
                val v = target as DramaRowView
                val c = p1 as SupportDatabase
                v.db = c
                return Unit
            }
            2 -> {
                val x = target as CheckInPresenter
                val config = p1 as CheckInConfig
                return x.create(config)
            }
            3 -> {
                val g = target as DailyContainer
                // Re-applies the container's own current records to refresh the task list.
                g.updateTasks(g.records)
                return Unit
            }
            4 -> {
                val view = target as ImageView
                val context = view.getContext()
                var activity: Activity? = null
                if (context is Activity) {
                    activity = context
                }
                // Does nothing when the view's context is not an Activity.
                activity?.onBackPressed()
                return Unit
            }
            5 -> {
                val e = target as TaskRewardView
                val model = e.model
                val state =
                    if (model != null)
                        model.adStatus
                    else
                        null
                // PENDING opens the ad page, CLAIMABLE saves the reward, and any other state,
                // including a null model, does nothing.
                val branch =
                    when (state) {
                        TaskState.PENDING -> 1
                        TaskState.CLAIMABLE -> 2
                        else -> -1
                    }
                if (branch != 1) {
                    if (branch == 2) {
                        val model1 = e.model
                        if (model1 != null) {
                            val c = model1.requiredDays
                            val i2 = e.stage
                            // Stage 0 maps to placement 1 and stage 1 to placement 2; every other
                            // stage falls back to placement 3.
                            val s = if (i2 != 0)
                                if (i2 != 1)
                                    "html_ad_placement_3"
                                else
                                    "html_ad_placement_2"
                            else
                                "html_ad_placement_1"
                            val i = TransactionRecord()
                            i.type = 3
                            i.coin = c
                            i.sku = s
                            val b = RewardCallback(e, c, 1)
                            CheckInRecordStore.save(i, b)
                            // The button is disabled right after the save is issued, so a second
                            // tap cannot start another save for the same claim.
                            e.btnAction.setEnabled(false)
                        }
                    }
                } else {
                    AnalyticsLogger.logEvent(StringFormatter.join(e.stage + 1, "checkin_h5_ad", "_click"))
                    val context2 = e.context
                    val i2 = e.stage
                    val g2 = RewardHandler(e, 13)
                    // Stage must be a valid index into adUrls, or this throws.
                    val opened: Boolean = CommonExtKt.openUrl(context2, CheckInConfigHolder.adUrls.value[i2])
                    if (opened) {
                        // The foreground observer is attached only when the page opened and the
                        // context has a lifecycle.
                        val owner: LifecycleOwner? = if (context2 is LifecycleOwner) context2 else null
                        if (owner != null) {
                            val lifecycle = owner.getLifecycle()
                            lifecycle.addObserver(ForegroundObserver(g2, context2, lifecycle))
                        }
                    }
                }
                return Unit
            }
            6 -> {
                val a = target as GradientCardView
                val isArr = IntArray(2)
                val is1Arr = IntArray(2)
                val view = p1 as TextView
                LayoutHelper.setMargins(
                    view,
                    left = DimenUtils.dp(32),
                    right = DimenUtils.dp(32),
                    bottom = DimenUtils.dp(20)
                )

                view.setPadding(DimenUtils.dp(32), 0, DimenUtils.dp(32), 0)
                view.setText(2131951880)
                view.setAllCaps(true)
                view.setTextSize(24f)
                LayoutHelper.setFontWeight(view, 900)
                view.setTextColor(-1)
                view.setGravity(17)
                // Throws if the resource cannot be decoded.
                val bitmap: Bitmap = BitmapFactory.decodeResource(view.getResources(), 2131231201)!!
                val resources = view.getResources()
                val i2 = bitmap.getWidth()
                val i = 2
                // Integer halves; for a 64x48 bitmap the stretch columns are 31 to 32 and rows 23
                // to 24.
                val i3 = bitmap.getHeight() / i
                val i4 = i2 / i
                // Stretch only the centre row and column of the bitmap
                is1Arr[0] = i4 - 1
                is1Arr[1] = i4
                isArr[0] = i3 - 1
                isArr[1] = i3
                val ninePatchDrawable = NinePatchFactory.createNinePatch(resources, bitmap, is1Arr, isArr)
                view.setBackground(ninePatchDrawable)
                ViewClickKt.onClick(view, ViewAction(26, a, view))
                return Unit
            }
            7 -> {
                val os = target as Array<Any?>
                val c = p1 as SupportDatabase
                c.execute(os)
                return Unit
            }
            8 -> {
                val a = target as SelectionTracker
                val view = p1 as View
                // True when the given view is not the currently selected one.
                val ret = (view != a.selectedView)
                return ret
            }
            9 -> {
                val holder = target as SerialHolder
                val builder = p1 as DescriptorBuilder
                // The returned serializer is not used here.
                BuiltinSerializerFactory.serializer(o0_2.a)
                builder.element("type", TypeNameSerializer.descriptor)
                builder.element(
                    "value",
                    Descriptors.buildDescriptor(
                        "kotlinx.serialization.Polymorphic<" + holder.baseClass.simpleName + ">",
                        DescriptorKind.Contextual
                    )
                )
                builder.annotations = holder.annotations
                return Unit
            }
            else -> {
                // Every kind outside 0 to 9 lands here.
                val t = target as MainAction
                // The watcher is started before the action runs.
                RtdbWatcher.start()
                t.invoke()
                return Unit
            }
        }
    }
}
