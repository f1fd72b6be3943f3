package app.foryou

import d.g_2

class ViewModelStoreAccessor(
    private val owner: g_2
) : Function0<Any?> {
    /**
     * Read on each call, returning the owner's current store.
     */
    override fun invoke(): Any? = owner.viewModelStore
}
