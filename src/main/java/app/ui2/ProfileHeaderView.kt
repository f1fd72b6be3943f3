/*
 * Builds a profile header. The avatar sits at the top start, with the name and an update icon
 * beside it. The e-mail or sign-in text sits at the end, centered on the avatar, with an optional
 * log_email tip above it, and a coin balance layout sits below. It watches profileData from the
 * activity-scoped AuthViewModel and AppState.updates, and asks for a new layout on each change, so
 * the context must be a ComponentActivity. onMeasure sizes every child except the name first,
 * because the name's width depends on the avatar's and e-mail's widths. onLayout positions the
 * children relative to the avatar's center and bottom.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.lifecycle.LifecycleOwner
import app.state.AppState
import app.ui.DimenUtils.dp
import app.ui.LayoutHelper
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.centerY
import app.ui.halfHeight
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins
import app.ui.widthWithMargins
import app.ui.layout.ViewInitializer
import com.cydetro.movie.R
import com.tencent.mmkv.MMKV

class ProfileHeaderView(
    context: Context,
) : ViewGroup(context) {

    // --------------------------------------------------------------------------------------
    // ViewModel
    // --------------------------------------------------------------------------------------

    private val activity: ComponentActivity
        get() = context as ComponentActivity

    /**
     * Resolves the activity-scoped AuthViewModel, so this view shares it with its host. The
     * context must be a ComponentActivity or the cast in the getter throws.
     */
    private val mViewModel by activity.viewModels<AuthViewModel>()

    // --------------------------------------------------------------------------------------
    // Views
    // --------------------------------------------------------------------------------------

    private val head: AppCompatImageView = addImageView {
        setImageResource(R.drawable.ic_avatar_default)
        setMargins(left = dp(16), top = dp(16), right = dp(12))
    }

    /**
     * Declared MATCH_PARENT, but onMeasure counts the avatar and e-mail widths as used space, so
     * the name fits between them.
     */
    private val name: AppCompatTextView = addTextViewWithDefaults(MATCH_PARENT, WRAP_CONTENT) {
        setTextColor(Color.WHITE)
    }

    /**
     * No image is set here. The icon is laid out only when VISIBLE, but its height always counts
     * when centering the name.
     */
    private val update: AppCompatImageView =
        addImageView { }

    /**
     * Fixed at 36dp tall and kept to one line, with longer text cut off by an ending ellipsis.
     */
    private val email: AppCompatTextView =
        addTextViewWithDefaults(WRAP_CONTENT, dp(36), ViewInitializer(context, 10)).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }

    /**
     * Created only if the default MMKV has no "log_email" key. The check runs once, at
     * construction, so a later change to that key neither adds nor removes the tip.
     */
    private val log: AppCompatTextView? = if (!MMKV.defaultMMKV().containsKey("log_email")) {
        addTextViewWithDefaults {
        }
    } else {
        null
    }

    /**
     * Added as a child as soon as it is created, so it is included in the children loop in
     * onMeasure.
     */
    private val coin =
        CoinBalanceLayout(context).apply {
            LayoutHelper.setMargins(
                this,
                dp(16),
                dp(24),
                dp(16),
                dp(30),
            )
        }.also {
            addView(it)
        }

    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Observing with the activity as lifecycle owner delivers updates only while the activity
        // is active.
        mViewModel.profileData.observe(context as ComponentActivity) { user ->
            // A guest (anonymous or signed out) sees the sign-in button; an account its name and
            // e-mail (a tap there switches accounts).
            val account = user?.takeUnless { it.isAnonymous }
            name.text = account?.displayName ?: context.getString(R.string.guest)
            email.text = account?.email ?: context.getString(R.string.go_to_login)
            // An account's e-mail takes at most a third of the screen's width, so the name keeps its room.
            email.maxWidth = if (account == null) Int.MAX_VALUE else resources.displayMetrics.widthPixels / 3
            // A new text or maxWidth changes the e-mail's width, which onMeasure subtracts from
            // the name's space, so a fresh measure is needed.
            requestLayout()
        }
        // The emitted value is ignored; each emission only triggers a new layout.
        AppState.updates.observe(context as LifecycleOwner) {
            requestLayout()
        }
    }

    // --------------------------------------------------------------------------------------
    // Layout
    // --------------------------------------------------------------------------------------

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        // Head on top-left
        head.layoutInGravity(
            head.marginLeft,
            head.marginTop,
            Gravity.START,
        )

        val headCenterY = head.centerY
        val nameHeight = name.heightWithMargins
        val updateHeight = update.heightWithMargins
        // Centers the name and update icon as one block on the avatar's center line. Example:
        // centerY 80, name 40, icon 24 gives nameTop = 80 - 64 / 2 = 48. Odd sums lose half a
        // pixel to integer division.
        val nameTop = headCenterY - (nameHeight + updateHeight) / 2

        // Includes the avatar's margins, so the name starts after the avatar's right margin plus
        // its own left margin.
        val headWidth = head.widthWithMargins

        name.layoutInGravity(
            headWidth + name.marginLeft,
            nameTop,
            Gravity.START,
        )

        if (update.visibility == VISIBLE) {
            update.layoutInGravity(
                headWidth + update.marginLeft,
                name.bottom + update.marginTop,
                Gravity.START,
            )
        }

        // The e-mail is centered on the avatar's center line. The log tip is placed only when the
        // e-mail is visible, and its margin box ends where the e-mail's top begins.
        if (email.visibility == VISIBLE) {
            email.layoutInGravity(
                email.marginRight,
                head.centerY - email.halfHeight,
                Gravity.END,
            )
            // log_email tip above email
            if (log != null) {
                log.layoutInGravity(
                    log.marginRight,
                    email.top - log.heightWithMargins,
                    Gravity.END,
                )
            }
        }

        // Coin layout below head
        coin.layoutInGravity(
            coin.marginLeft,
            head.bottom + coin.marginTop,
            Gravity.START,
        )
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Every child except the name is measured with no space counted as used.
        children
            .filter { it != name }
            .forEach { child ->
                measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    ZERO_VALUE,
                    heightMeasureSpec,
                    ZERO_VALUE,
                )
            }

        // Example: an avatar 100 px wide with margins and an e-mail 200 px wide mean 300 px are
        // treated as used, so a 1080 px spec leaves the name at most 780 px.
        val nameLeft = head.widthWithMargins + email.widthWithMargins
        measureChildWithMargins(
            name,
            widthMeasureSpec,
            nameLeft,
            heightMeasureSpec,
            ZERO_VALUE,
        )

        val w = widthMeasureSpec
        // The name and e-mail sit beside the avatar, so only the avatar and coin heights add up.
        // resolveSize then fits the total to the height spec.
        val h =
            coin.heightWithMargins + head.heightWithMargins

        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec))
    }

    companion object {
        private const val ZERO_VALUE = 0
    }
}
