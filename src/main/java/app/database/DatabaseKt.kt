/*
 * An extension on c_2 that returns a k_2 for the app from f_2.e(). It takes the URL from app.c.c,
 * or else builds a default realtime-database URL from app.c.g. Under a lock on k_2's class, it
 * validates and parses that URL with o_2.d and passes parsed.a to the l_2 component.
 */
package app.database

import android.text.TextUtils
import bg.o_2
import com.google.android.gms.common.internal.Preconditions
import util.c_2
import util.f_2
import app.database.e_2
import app.database.k_2
import app.database.l_2

fun c_2.getDatabase(): k_2 {
    val app = f_2.e()
    app.b()
    var url: String? = app.c.c
    // When app.c.c is null the URL comes from app.c.g; if both are null, e_2 is thrown before the
    // lock is taken.
    if (url == null) {
        app.b()
        if (app.c.g == null) {
            throw e_2(
                "Failed to get FirebaseDatabase instance: Can't determine Firebase "
                        + "Database URL. Be sure to include a Project ID in your configuration."
            )
        }

        app.b()
        url = "https://" + app.c.g + "-default-rtdb.firebaseio.com"
    }

    return synchronized(k_2::class.java) {
        // This also rejects a non-null but empty app.c.c, which skipped the fallback above.
        if (TextUtils.isEmpty(url)) {
            throw e_2("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.")
        }

        Preconditions.checkNotNull(app, "Provided FirebaseApp must not be null.")
        val component = app.c(l_2::class.java)
        Preconditions.checkNotNull(component, "Firebase Database component is not present.")
        val parsed = o_2.d(url)
        // A URL is rejected when parsed.b is not empty, so only a URL with nothing in parsed.b
        // reaches component.a.
        if (!parsed.b.isEmpty()) {
            throw e_2(
                ("Specified Database URL '"
                        + url
                        + "' is invalid. It should point to the root of a Firebase Database "
                        + "but it includes a path: "
                        + parsed.b.toString())
            )
        }
        // The result of component.a(parsed.a) is the value of the synchronized block, and so the
        // function's return.
        component.a(parsed.a)
    }
}
