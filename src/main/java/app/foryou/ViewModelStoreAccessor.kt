/*
 * Returns the activity's ViewModelStore each time it is invoked.
 */
package app.foryou

import androidx.activity.ComponentActivity

class ViewModelStoreAccessor(
    private val owner: ComponentActivity
) : Function0<Any?> {
    override fun invoke(): Any? = owner.viewModelStore
}
