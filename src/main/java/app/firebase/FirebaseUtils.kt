package app.firebase

import com.google.firebase.auth.FirebaseAuth
import app.database.i_2
import app.database.k_2

fun k_2.userCoinsRef(child: String): i_2 {
    val uid = FirebaseAuth.getInstance().uid
    // child needs a leading "/": "/total" yields users/<uid>/coins/total.
    return b(FirebaseConfig.USERS_PATH + "/" + uid + "/coins" + child)
}
