/*
 * Captures List<DramaKey> as the target type for DataSnapshot.getValue deserialization.
 */
package app.discover

import app.foryou.DramaKey
import com.google.firebase.database.GenericTypeIndicator

class DramaListType : GenericTypeIndicator<List<DramaKey>>()
