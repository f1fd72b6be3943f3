/*
 * Supplies CreationExtras on demand, using the optional initializer's result and falling back to
 * the activity's default extras when it is absent or returns null.
 */
package app.foryou

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasAccessor(
    private val initializer: (() -> CreationExtras?)?,
    private val owner: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return initializer?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
