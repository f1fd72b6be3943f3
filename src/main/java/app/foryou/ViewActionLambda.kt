package app.foryou

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import androidx.lifecycle.n_2
import androidx.lifecycle.viewModelScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cydetro.common.Toaster
import com.cydetro.movie.room.DramaRecord
import com.tencent.mmkv.MMKV

import detail.ApplyResultTask
import detail.DetailViewModel
import dialogs.SignInPromptView
import home.UpcomingHeader
import model.DramaInfo
import response.ApiResult
import session.AccountState
import widget.BaseDialogView
import widget.DialogDismisser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind selects the branch, and each branch casts view, owner and context to its own types.
 */
class ViewActionLambda(
    val view: Any?,
    val owner: Any?,
    val context: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The arguments are reordered: the text view is stored as view and the header as owner.
     */
    constructor(owner: UpcomingHeader, view: TextView, context: Context) : this(view, owner, context, 1)

    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                return EpisodeStarLayout.onFavoriteClick(
                    view as TextView?,
                    owner as EpisodeStarLayout?,
                    context as n_2?,
                    p1 as View?
                )
            }

            1 -> {
                val popularEnd = owner as UpcomingHeader
                val upcomingHeadView = view as TextView
                val drawable = context as Context
                val target = p1 as View
                val upcomingDrama = popularEnd.upcomingDrama
                // Nothing happens when there is no upcoming drama id.
                val str: String = upcomingDrama?.id ?: return Unit

                // An already reserved button ignores further clicks.
                if (!upcomingHeadView.isSelected) {
                    if (AccountState.isSignedIn(drawable)) {
                        Toaster.show(2131952473, upcomingHeadView)
                        // Reserved ids are stored as a single ';'-joined string, and the new id is
                        // appended.
                        val reversed = MMKV.defaultMMKV().getString("upcoming_reversed", "")
                        val name: MutableList<String> =
                            reversed?.split(";")?.toMutableList() ?: ArrayList()
                        name.add(str)
                        MMKV.defaultMMKV().putString(
                            "upcoming_reversed",
                            name.joinToString(";")
                        )
                        val appCompatTextView = popularEnd.reserveButton
                        appCompatTextView.isSelected = true
                        // Disabling the button after selecting it blocks a second reservation.
                        appCompatTextView.isEnabled = false
                        appCompatTextView.setText(2131952474)
                    } else {
                        // The dialog cannot be cancelled and has a transparent background, so only
                        // the prompt's own callback closes it.
                        val constructor = SignInPromptView::class.java
                            .getConstructor(Context::class.java)
                        val instance = constructor.newInstance(drawable) as BaseDialogView
                        val builder = MaterialAlertDialogBuilder(drawable)
                        builder.setBackground(ColorDrawable(0))
                        val dialog = builder.setView(instance).setCancelable(false).create()
                        instance.setDismissCallback(DialogDismisser(dialog))
                        dialog.show()
                    }
                }
                return Unit
            }

            2 -> {
                val splitter = view as RecordListLambda
                val t1 = owner as DramaRecord?
                val t2 = context as DramaRecord?
                val unit = p1 as Void?
                splitter.invoke(listOf(t1, t2))
                return Unit
            }

            else -> {
                val w = view as DetailViewModel
                val l = owner as DramaInfo
                val lVar = context as Long?
                val data = p1 as ApiResult
                // The task runs on the IO dispatcher in viewModelScope, so it is cancelled when
                // the view model is cleared.
                w.viewModelScope.launch(
                    Dispatchers.IO,
                    block = ApplyResultTask(data, l, lVar, w, null) as (suspend CoroutineScope.() -> Unit)
                )
                return Unit
            }
        }
    }
}
