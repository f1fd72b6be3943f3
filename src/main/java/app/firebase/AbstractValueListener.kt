package app.firebase

import app.database.a_2
import app.database.c_2
import app.database.d_2

// Every callback is a no-op; subclasses override only the open ones they need.
abstract class AbstractValueListener : a_2 {
    override fun a(error: d_2) {
    }

    /**
     * Final here and on e: subclasses cannot take over these two callbacks.
     */
    final override fun b(snapshot: c_2) {
    }

    override fun c(snapshot: c_2) {
    }

    override fun d(snapshot: c_2) {
    }

    final override fun e(snapshot: c_2) {
    }
}
