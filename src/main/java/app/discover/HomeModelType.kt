/*
 * Captures HomeModel as the target type for DataSnapshot.getValue deserialization.
 */
package app.discover

import com.google.firebase.database.GenericTypeIndicator
import com.cydetro.movie.home.HomeModel

class HomeModelType : GenericTypeIndicator<HomeModel>()
