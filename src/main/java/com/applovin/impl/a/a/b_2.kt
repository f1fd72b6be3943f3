package com.applovin.impl.a.a

import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import com.selnodex.ui.R
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bytedance.playerkit.player.playback.VideoView
import com.facebook.internal.j0_2
import com.facebook.login.g_2
import com.google.android.material.datepicker.q_2
import controls.DefaultUserCreator
import form.InputForm
import textfield.AnimatedLayer
import textfield.Component
import textfield.EpisodeViewHolder

/**
 * Click listener that forwards the click to one of several handlers, chosen by [kind].
 */
class b_2(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> a_2.g(target as a_2?, view)
            1 -> com.applovin.impl.a.a.b.a.c_2.a(target as com.applovin.impl.a.a.b.a.c_2?, view)
            2 -> MaxNativeAdView.b(target as MaxNativeAd?, view)
            3 -> VideoView.a(target as VideoView?, view)
            4 -> (target as j0_2).cancel()
            5 -> (target as g_2).d()
            6 -> {
                val picker = target as q_2
                picker.S.isEnabled = picker.b().p0()
                picker.Q.toggle()
                picker.F = if (picker.F == 1) 0 else 1
                picker.f(picker.Q)
                picker.e()
            }
            7 -> {
                val component = target as Component
                val editText: EditText? = component.editText
                if (editText != null) {
                    val text: Editable? = editText.text
                    text?.clear()
                    component.updateState()
                }
            }
            8 -> (target as EpisodeViewHolder).onClicked()
            9 -> {
                val layer = target as AnimatedLayer
                val editText: EditText? = layer.editText
                if (editText != null) {
                    val selectionEnd = editText.selectionEnd
                    val current: EditText? = layer.editText
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        layer.editText.transformationMethod = null
                    } else {
                        layer.editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Keep the cursor where it was before the transformation changed.
                    if (selectionEnd >= 0) {
                        layer.editText.setSelection(selectionEnd)
                    }
                    layer.updateState()
                }
            }
            10 -> androidx.media3.ui.c_2.a(target as androidx.media3.ui.c_2?)
            11 -> {
                val clickTarget = target as androidx.media3.ui.c_2.b_2
                val manager = clickTarget.`this$0$`
                // 29: command code checked before changing the track selection
                if (manager.e1?.isCommandAvailable(29) == true) {
                    val params = manager.e1.getTrackSelectionParameters()
                    manager.e1.setTrackSelectionParameters(params.buildUpon().clearOverridesOfType(1).enableTrackType(1).build())
                    manager.x.b[1] = manager.resources.getString(R.string.exo_track_selection_auto)
                    manager.C.dismiss()
                }
            }
            12 -> {
                val clickTarget = target as androidx.media3.ui.c_2.g_2
                val manager = clickTarget.`this$0`
                val localIndex = clickTarget.bindingAdapterPosition
                val view2 = manager.R_2
                when {
                    localIndex == 0 -> manager.e(manager.y, view2)
                    localIndex == 1 -> manager.e(manager.A, view2)
                    else -> manager.C.dismiss()
                }
            }
            13 -> {
                val clickTarget = target as androidx.media3.ui.c_2.j_2
                val manager = clickTarget.`this$0$`
                if (manager.e1?.isCommandAvailable(29) == true) {
                    val params = manager.e1.getTrackSelectionParameters()
                    manager.e1.setTrackSelectionParameters(params.buildUpon().clearOverridesOfType(3).clearTextPreferences().build())
                    manager.C.dismiss()
                }
            }
            14 -> {
                val clickTarget = target as DefaultUserCreator
                clickTarget.resetHideTimer()
                when {
                    view!!.id == R.id.exo_overflow_show -> clickTarget.showOverflowAnimator.start()
                    view.id == R.id.exo_overflow_hide -> clickTarget.hideOverflowAnimator.start()
                }
            }
            else -> (target as InputForm).inputLayout.error = null
        }
    }
}
