/*
 * Captures Drama as the target type for DataSnapshot.getValue deserialization.
 */
package app.discover

import app.episode.Drama
import com.google.firebase.database.GenericTypeIndicator

class DramaSummaryType : GenericTypeIndicator<Drama>()
