/*
 * Implements three callback interfaces over five untyped fields, and each callback casts the
 * fields to its own types. attachCompleter hands an executor, tracer, label, block, c0_2 value and
 * the completer to an e_2 runnable. onComplete settles a database query from a server task result
 * or a cached snapshot. then runs a Remote Config fetch once the installation ID and token tasks
 * finish, and caches the configs when the status allows.
 */
package configfetch

import androidx.lifecycle.c0_2

import com.applovin.impl.dispatch.e_2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

import continuations.ResultContinuation

import core.Repo
import core.RepoTask
import core.TaggedQueryOverwrite

import database.DatabaseReference
import database.Query
import app.database.Result

import futures.CallbackFutureAdapter

import installations.InstallationTokenResult

import remoteconfig.RemoteConfigClientException
import remoteconfig.RemoteConfigException

import snapshot.EmptyNode
import snapshot.IndexedNode
import snapshot.NodeUtilities

import tracing.Tracer

import java.util.Date
import java.util.Objects
import java.util.concurrent.Executor

/**
 * An instance works only for the callback whose field order it was built with; any other entry
 * point fails at its casts.
 */
class ConfigFetchContinuation(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?
) : Continuation<Any?, Any?>, CallbackFutureAdapter.Resolver<Any?>, OnCompleteListener<Any?> {

    override fun attachCompleter(completer: CallbackFutureAdapter.Completer<Any?>): Any? {
        val executor = first as Executor
        val tracer = second as Tracer?
        val label = third as String?
        val block = fourth as Function0<*>?
        val liveData = fifth as c0_2<*>?
        executor.execute(e_2(tracer, label, block, liveData, completer, 5))
        return Unit
    }

    override fun onComplete(task: Task<Any?>) {
        val repoTask = first as RepoTask
        val source = second as TaskCompletionSource<Any?>
        val cached = third as Result
        val query = fourth as Query
        val repo = fifth as Repo
        val taskRepo = repoTask.repo
        // The source may already be settled, and setting a result on a completed
        // TaskCompletionSource throws, so the call exits here.
        if (source.task.isComplete) {
            return
        }
        if (!task.isSuccessful) {
            // a non-empty cached snapshot is used when the server read fails
            if (!cached.indexedNode.node.isEmpty()) {
                source.setResult(cached)
                return
            }
            val exception = task.exception
            // A failed task with no exception makes requireNonNull throw NullPointerException
            // here.
            Objects.requireNonNull(exception)
            source.setException(exception!!)
            return
        }
        val node = NodeUtilities.nodeFromJson(task.result, EmptyNode.EMPTY)
        val spec = query.spec()
        val path = spec.path
        // The query is marked active before the server data is applied, and inactive only after
        // the result is set.
        taskRepo.setQueryActive(spec, true)
        // Queries that load all data use a plain server overwrite; filtered ones write under their
        // query tag inside a persistence transaction.
        val events = if (spec.params.loadsAllData()) {
            taskRepo.syncTree.applyServerOverwrite(path, node)
        } else {
            val syncTree = taskRepo.syncTree
            val tag = syncTree.tagForQuery(spec)
            syncTree.persistenceManager.runInTransaction(TaggedQueryOverwrite(syncTree, tag, path, node))
        }
        // Events from the write are posted before the caller's task completes.
        repo.postEvents(events)
        val reference = DatabaseReference(query.repo, query.path)
        // The result is indexed by the query's own index.
        val indexedNode = IndexedNode.from(node, query.spec().params.index)
        source.setResult(Result(reference, indexedNode))
        taskRepo.setQueryActive(spec, false)
    }

    /**
     * Both installation tasks must already be complete; the ID task is checked first, and each
     * failure becomes a failed task wrapping its cause.
     */
    override fun then(task: Task<Any?>): Any? {
        val handler = first as ConfigFetchHandler
        val installationIdTask = second as Task<*>
        val installationTokenTask = third as Task<*>
        val fetchTime = fourth as Date?
        val customHeaders = fifth as HashMap<String, String>?
        if (!installationIdTask.isSuccessful) {
            return Tasks.forException<Any?>(
                RemoteConfigClientException(
                    "Firebase Installations failed to get installation ID for fetch.",
                    installationIdTask.exception
                )
            )
        }
        if (!installationTokenTask.isSuccessful) {
            return Tasks.forException<Any?>(
                RemoteConfigClientException(
                    "Firebase Installations failed to get installation auth token for fetch.",
                    installationTokenTask.exception
                )
            )
        }
        val installationId = installationIdTask.result as String?
        val installationToken = (installationTokenTask.result as InstallationTokenResult).getToken()
        try {
            // fetchFromBackend runs synchronously inside this continuation; a
            // RemoteConfigException from it is returned as a failed task rather than thrown.
            val fetchResponse = handler.fetchFromBackend(installationId, installationToken, fetchTime, customHeaders)
            // only a response with status 0 carries configs that are written to the cache
            if (fetchResponse.status != 0) {
                return Tasks.forResult(fetchResponse)
            }
            // The cache write finishes before ResultContinuation runs on the handler's executor
            // with the fetch response.
            return handler.fetchedConfigsCache.put(fetchResponse.fetchedConfigs)
                .onSuccessTask(handler.executor, ResultContinuation(fetchResponse, 1))
        } catch (e: RemoteConfigException) {
            return Tasks.forException<Any?>(e)
        }
    }
}
