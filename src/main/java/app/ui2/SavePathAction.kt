/*
 * Saves the trimmed text of an EditText into the default MMKV store and shows a short "Done"
 * toast. Kind 0 writes the key "db_path"; every other kind writes "user_path".
 */
package app.ui2

import android.widget.EditText
import android.widget.Toast
import com.cydetro.movie.DebugActivity
import com.tencent.mmkv.MMKV

class SavePathAction(val editText: EditText, val activity: DebugActivity, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val activity = this.activity
        val editText = this.editText
        return when (kind) {
            0 -> {
                val path = editText.text.toString().trim()
                MMKV.defaultMMKV().putString("db_path", path)
                // The duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "Done", 0).show()
                Unit
            }
            else -> {
                val path = editText.text.toString().trim()
                MMKV.defaultMMKV().putString("user_path", path)
                Toast.makeText(activity, "Done", 0).show()
                Unit
            }
        }
    }
}
