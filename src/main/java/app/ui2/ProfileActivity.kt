package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import kotlin.reflect.KClass

/** Starts this activity class from [context]. */
fun KClass<out Activity>.toActivity(context: Context) = context.startActivity(Intent(context, java))

/** Profile (Me menu): the signed-in account's name, e-mail and user id. */
class ProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = FirebaseAuth.getInstance().currentUser
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        listOfNotNull(user?.displayName, user?.email, user?.uid).forEach { root.addView(TextView(this).apply { text = it; textSize = 16f }) }
        setContentView(root)
    }
}
