/*
 * A DataSource that yields no data, because produce always rethrows the given DataException.
 */
package app.data.sources

import storage.DataException
import storage.DataSource

internal class ThrowingDataSource<T> : DataSource<T> {
    override fun produce(exception: DataException): T {
        throw exception
    }
}
