package draggable

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/**
 * Run [action] for every time [block] gives new key.
 * block: -> a key, that represents the current state
 * action: (key) -> do something
 */
class RestartableSuspend(
    private val block: () -> Any?,
    private val action: ( suspend (Any?) -> Unit)
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Holds the running action's job across emissions; it is empty until the first key, so
        // nothing is cancelled then.
        val job = Ref.ObjectRef<Job>()
        snapshotFlow(block)
            .collect(RestartableEmitter(job, scope, action))
    }

}
