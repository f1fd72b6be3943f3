package screen

import androidx.appcompat.app.AppCompatActivity

/** Base of the sign-in screens: [getSettings] gives the flow's settings (the theme of its dialogs). */
abstract class SetActivity : AppCompatActivity() {
    class Settings(val themeId: Int)

    fun getSettings() = Settings(applicationInfo.theme)
}
