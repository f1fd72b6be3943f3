package app.foryou

import d.g_2
import t4.a_2

class CreationExtrasAccessor(
    private val initializer: (() -> a_2?)?,
    private val owner: g_2
) : Function0<a_2> {
    override fun invoke(): a_2 {
        // Falls back to owner defaults when the initializer is absent or yields null.
        return initializer?.invoke() ?: owner.defaultViewModelCreationExtras
    }
}
