/*
 * Hands out one Deferred per string key: a stored, uncancelled Deferred with a non-null result is
 * reused, and otherwise the fetcher starts in the given scope under the mutex and its Deferred is
 * stored. A failing fetcher removes its key before rethrowing.
 */
package paywall

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CachedAsyncResult<T>(
    private val scope: CoroutineScope
) {
    private val mutex = Mutex()
    val pendingJobs = mutableMapOf<String, Deferred<T?>>()

    suspend fun get(key: String, fetcher: suspend () -> T?): T? {
        // 1. 快速路径：检查缓存
        pendingJobs[key]?.takeUnless { it.isCancelled }?.let {
            // A null result leaves only the let block, so the call falls through and fetches
            // again.
            return it.await() ?: return@let
        }

        // 2. 慢速路径：获取锁后检查
        mutex.withLock {
            // 检查是否有正在执行的相同请求
            pendingJobs[key]?.takeUnless { it.isCancelled }?.let {
                return it.await() ?: return@let  // 处理nullable类型
            }

            // 3. 创建新请求
            val deferred = scope.async {
                try {
                    fetcher()  // 返回类型为T?
                } catch (e: Exception) {
                    pendingJobs.remove(key)
                    throw e
                }
            }

            // 4. 存入缓存
            pendingJobs[key] = deferred
            // The await runs inside withLock, so other callers wait on the mutex until this fetch
            // ends.
            return deferred.await()
        }
    }
}
