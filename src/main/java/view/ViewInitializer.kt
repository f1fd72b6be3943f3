/*
 * Gathers many small one-argument blocks into one callable class and picks the body by kind. Kinds
 * 0 to 6 and 12 style a progress bar, text view or image view. Kinds 7 to 10 work on a SQLite
 * database or statement, and kind 13 and every other value look up a kotlinx serializer for a
 * KClass. Each branch casts arg to the type it expects, so an argument of the wrong type throws
 * ClassCastException.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package view

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.ui.dp
import app.ui.dpF
import app.ui.getColorCompat
import app.ui.getStringCompat
import app.ui.getThemeResourceId
import app.ui.setFontWeight
import app.ui.setMargins
import com.cydetro.movie.R
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass

// Shared initializer blocks, picked by [kind].
class ViewInitializer(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        // Kind 0 repeats the progress bar tint in LoadingView, and kind 1 repeats its message view
        // setup.
        if (kind == 0) {
            val progressBar = arg as ProgressBar
            progressBar.indeterminateTintList = ColorStateList.valueOf(progressBar.getColorCompat(R.color.main_color))
            return Unit
        }
        if (kind == 1) {
        val textView = arg as TextView
        textView.setMargins(top = 8.dp())
        textView.setTextSize(14f)
        textView.setTextColor(textView.getColorCompat(R.color.white))
        textView.setGravity(Gravity.CENTER)
        textView.setVisibility(View.GONE)
        return Unit
        }
        if (kind == 2) {
            val divider = arg as View
            divider.setBackgroundColor(divider.getColorCompat(R.color.divider))
            return Unit
        }
        if (kind == 3) {
            val imageView = arg as ImageView
            imageView.setImageResource(R.drawable.ic_logo_text_0)
            return Unit
        }
        if (kind == 4) {
            val imageView = arg as TextView
            imageView.setMargins(16.dp(), 16.dp(), 16.dp())
            imageView.setText(R.string.vip_daily_reward_without_ad)
            imageView.setAllCaps(true)
            imageView.setTextSize(20f)
            imageView.setFontWeight(600)
            imageView.setTextColor(Color.WHITE)
            imageView.setGravity(Gravity.CENTER)
            return Unit
        }
        if (kind == 5) {
            val textView = arg as TextView
            textView.setMargins(16.dp(), (-4).dp(), 16.dp())
            textView.setText(R.string.complete_tasks)
            textView.setAllCaps(true)
            textView.setTextSize(32f)
            textView.setFontWeight(700)
            textView.setTextColor(Color.WHITE)
            textView.setGravity(Gravity.CENTER)
            return Unit
        }
        if (kind == 6) {
            val textView = arg as TextView
            textView.setMargins(16.dp(), 4.dp(), 16.dp())
            textView.setPadding(32.dp(), 0, 32.dp(), 0)
            textView.setText(R.string.kingdomcomm_view_daily_reward)
            textView.setAllCaps(true)
            textView.setTextSize(18f)
            textView.setFontWeight(600)
            // The text gets a fixed color, and the background is a 14 dp rounded gradient running
            // left to right between two fixed colors.
            textView.setTextColor(Color.parseColor("#F85C65"))
            textView.setGravity(Gravity.CENTER)
            val drawable = GradientDrawable()
            drawable.setCornerRadius(14.dpF())
            drawable.setColors(intArrayOf(Color.parseColor("#FFFFFF"), Color.parseColor("#FFE9BB")))
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            textView.setBackground(drawable)
            return Unit
        }
        if (kind == 7) {
            // The database is only type-checked; this branch returns null.
            arg as SupportSQLiteDatabase
            return null
        }
            if (kind == 8) {
                // Returns the number of rows the UPDATE or DELETE changed.
                return (arg as SupportSQLiteStatement).executeUpdateDelete()
            }
            if (kind == 9) {
                // Returns the row id of the inserted row, or -1 if the insert failed.
                return (arg as SupportSQLiteStatement).executeInsert()
            }
        if (kind == 10) {
            (arg as SupportSQLiteStatement).execute()
            return Unit
        }
        if (kind == 12) {
            val textView = arg as TextView
            textView.setGravity(Gravity.CENTER_VERTICAL)
            textView.setTextAlignment(5)
            textView.setPadding(16.dp(), 0, 16.dp(), 0)
            textView.setTextSize(18f)
            textView.setTextColor(Color.WHITE)
            textView.setFontWeight(600)
            val context = textView.context
            // The background is the theme's selectableItemBackground resource, which gives the
            // text pressed-state feedback.
            textView.setBackgroundResource(context.getThemeResourceId(android.R.attr.selectableItemBackground))
            return Unit
                }
        if (kind == 13) {
            val kClass = arg as KClass<*>
            // serializerOrNull yields null when no serializer is found. In that case an interface
            // falls back to a PolymorphicSerializer, and any other class gives null.
            val serializer = kClass.serializerOrNull()
            if (serializer == null) {
            if (kClass.java.isInterface) {
            return PolymorphicSerializer(kClass)
                } else {
                return null
            }
            } else {
                return serializer
            }
        }
        // Any other kind, 11 included, does the same lookup but wraps a found serializer with
        // nullable, so the result also handles null values.
        val kClass = arg as KClass<*>
        var serializer: KSerializer<out Any>? = kClass.serializerOrNull()
        if (serializer == null) {
            serializer = if (kClass.java.isInterface) PolymorphicSerializer(kClass) else null
        }
        return serializer?.nullable
    }
}
