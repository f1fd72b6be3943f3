/*
 * Adapts a function to DataSource, where produce passes the DataException to the lambda and
 * returns its value.
 */
package app.data.sources

import storage.DataException
import storage.DataSource

internal class ProducerDataSource<T>(
    private val produceNewData: (DataException) -> T
) : DataSource<T> {
    override fun produce(exception: DataException): T {
        return produceNewData(exception)
    }
}
