package draggable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class RestartableEmitter(
    private val job: Ref.ObjectRef<Job>,
    private val scope: CoroutineScope,
    private val action: ( suspend (value: Any?) -> Unit)
) : FlowCollector<Any?> {
    /**
     * Each new value replaces the running action; the launch is undispatched, so the new action
     * runs in place until its first suspension.
     */
    override suspend fun emit(value: Any?) {
        // Cancel and wait for the previous action to finish.
        job.element?.let {
            it.cancel(AnchoredDragFinishedSignal())
            // Joining first means two actions never run at once.
            it.join()
        }

        // Launch the action...
        job.element = scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = {
                action(value)
                // cancel the whole scope once the action has finished
                scope.cancel(AnchoredDragFinishedSignal())
            }
        )
    }
}
