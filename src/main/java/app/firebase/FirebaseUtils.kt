/*
 * Builds users/<uid>/coins plus child, so child needs a leading slash: "/total" gives
 * users/<uid>/coins/total.
 */
package app.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

fun FirebaseDatabase.userCoinsRef(child: String): DatabaseReference {
    val uid = FirebaseAuth.getInstance().uid
    return getReference(FirebaseConfig.USERS_PATH + "/" + uid + "/coins" + child)
}
