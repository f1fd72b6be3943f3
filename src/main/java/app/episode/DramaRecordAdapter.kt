/*
 * Firebase Realtime Database type indicator that lets reads produce TransactionRecord values.
 */
package app.episode

import com.google.firebase.database.GenericTypeIndicator
import com.cydetro.movie.room.TransactionRecord

internal class DramaRecordAdapter : GenericTypeIndicator<TransactionRecord>()
