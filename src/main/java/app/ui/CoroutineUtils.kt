/*
 * Thin wrappers over CoroutineScope.launch: each starts the block at once in the given scope, with
 * that scope's context, and returns the Job so callers can cancel or join it.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts [block] in [scope]; the views use it for work tied to their lifecycle scope. */
object CoroutineUtils {
    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}

fun CoroutineScope.launchIn(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
fun CoroutineScope.safeLaunch(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
/**
 * viewModelScope is cancelled when the ViewModel is cleared, and the block ends with it.
 */
fun ViewModel.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
