/*
 * Gathers stateless helpers used across the app: argument and state checks that throw on bad
 * input, array copies that insert or remove slots, numeric helpers, and a close routine that
 * dispatches on the runtime type of its argument. It also builds a nine-patch background with
 * rounded clipping, creates a preferences data store, and walks a semantics tree to report
 * scrollable nodes with their nesting depth. Only the two nullable manager fields hold state;
 * every function works only on its arguments.
 */
package app.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import app.analytics.AnalyticsEvent
import app.common.StringUtils
import app.db.DbStatement
import app.discover.RoundedClipDrawable
import app.popup.DismissibleView
import app.popup.NinePatchFactory
import app.ui.DimenUtils
import g4.c_2
import ji.n_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import l2.v0_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

@JvmField
var primaryUiModeManager: UiModeManager? = null

@JvmField
var secondaryUiModeManager: UiModeManager? = null

/**
 * The index lands in the high 32 bits, so an index of 1 gives 4294967296.
 */
fun packIntToLong(index: Int): Long {
    // The low 32 bits are left as zero.
    return (index.toLong() shl 32) or (0L and 0xFFFFFFFFL)
}

/**
 * Each event becomes one Bundle with its type and timestamp under fixed keys, keeping the list
 * order.
 */
fun ArrayList<AnalyticsEvent>.toEventBundles(): ArrayList<Bundle> {
    return map { event ->
        Bundle().apply {
            putInt("event_type", event.eventType())
            putLong("event_timestamp", event.timestamp())
        }
    } as ArrayList<Bundle>
}

fun checkNotNull(path: Any?, msg: String) {
    if (path == null) {
        throw IllegalArgumentException(msg)
    }
}

fun checkNotEmpty(actual: String?, expected: String) {
    if (TextUtils.isEmpty(actual)) {
        throw IllegalArgumentException(expected)
    }
}

/**
 * The started flag is checked before the finished flag, so a session that was never started
 * reports not started even if it is also finished.
 */
fun checkSessionStarted(session: n_2) {
    if (!session.f) {
        throw IllegalStateException("AdSession is not started")
    }
    checkSessionNotFinished(session)
}

fun checkNotNullArg(value: Any?, errorMessage: String) {
    if (value == null) throw IllegalArgumentException(errorMessage)
}

fun checkElementIndex(index: Int, elements: List<*>) {
    val size = elements.size
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("Index $index is out of bounds. The list has $size elements.")
    }
}

/**
 * Checks run in a fixed order: reversed indices first, then a negative start, then an end past the
 * size. For a list of size 5, (2, 5) passes and (2, 6) throws; an end equal to the size is
 * allowed.
 */
fun checkSubListRange(startIndex: Int, endIndex: Int, list: List<*>) {
    val listSize = list.size
    if (startIndex > endIndex) {
        throw IllegalArgumentException("Indices are out of order. fromIndex ($startIndex) is greater than toIndex ($endIndex).")
    } else if (startIndex < 0) {
        throw IndexOutOfBoundsException("fromIndex ($startIndex) is less than 0.")
    } else if (endIndex <= listSize) {
        return
    } else {
        throw IndexOutOfBoundsException("toIndex ($endIndex) is more than than the list size ($listSize)")
    }
}

/**
 * Makes a copy two slots longer with the pair at index and index+1, and the old elements from
 * index on moved right by two. For [a, b, c] at index 1 the result is [a, x, y, b, c]; index must
 * lie in 0..size.
 */
fun insertPair(array: Array<Any?>, index: Int, first: Any?, second: Any?): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size + 2)
    array.copyInto(newArray, 0, 0, index)
    array.copyInto(
        destination = newArray,
        destinationOffset = index + 2,
        startIndex = index,
        endIndex = array.size
    )
    newArray[index] = first
    newArray[index + 1] = second
    return newArray
}

/**
 * Drops the slots at index and index+1; for [a, x, y, b] at index 1 the result is [a, b]. The
 * array needs at least two elements and index at most size-2.
 */
fun removePair(index: Int, array: Array<Any?>): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size - 2)
    array.copyInto(newArray, 0, 0, index)
    array.copyInto(
        destination = newArray,
        destinationOffset = index,
        startIndex = index + 2,
        endIndex = array.size
    )
    return newArray
}

/**
 * Drops one slot and closes the gap, so [a, b, c] at index 1 gives [a, c].
 */
fun removeElement(index: Int, array: Array<Any?>): Array<Any?> {
    val newArray = arrayOfNulls<Any>(array.size - 1)
    array.copyInto(newArray, 0, 0, index)
    array.copyInto(
        destination = newArray,
        destinationOffset = index,
        startIndex = index + 1,
        endIndex = array.size
    )
    return newArray
}

fun checkSessionNotFinished(viewBinding: n_2) {
    if (viewBinding.g) {
        throw IllegalStateException("AdSession is finished")
    }
}

/**
 * With a pending throwable, a close failure is attached to it as suppressed instead of being
 * thrown. Without one, the value is released by the first matching type, and a value of no listed
 * type throws IllegalArgumentException.
 */
fun closeWithSuppressed(c: DbStatement?, t: Throwable?) {
    if (c == null) {
        return
    }
    if (t != null) {
        try {
            StringUtils.closeResource(c)
        } catch (e: Throwable) {
            t.addSuppressed(e)
        }
    } else if (c is AutoCloseable) {
        (c as AutoCloseable).close()
    } else if (c is ExecutorService) {
        // The shared common pool is never shut down here.
        if (c !== ForkJoinPool.commonPool()) {
            var terminated = c.isTerminated
            if (!terminated) {
                c.shutdown()
                var interrupted = false
                // Waits in one-day slices until the executor ends. The first interrupt escalates
                // to shutdownNow, and the interrupt flag is restored afterwards so callers still
                // see it.
                while (!terminated) {
                    try {
                        terminated = c.awaitTermination(1L, TimeUnit.DAYS)
                    } catch (e: InterruptedException) {
                        if (!interrupted) {
                            c.shutdownNow()
                            interrupted = true
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    } else if (c is TypedArray) {
        (c as TypedArray).recycle()
    } else if (c is MediaMetadataRetriever) {
        (c as MediaMetadataRetriever).release()
    } else if ((c as Any) is MediaDrm) {
        ((c as Any) as MediaDrm).release()
    } else {
        throw IllegalArgumentException()
    }
}

fun cbrtApprox(value: Float): Float {
    // Initial guess taken from the bit pattern, refined by two Newton steps
    val estimate = java.lang.Float.intBitsToFloat(
        ((java.lang.Float.floatToRawIntBits(value).toLong() and 0x1ffffffffL) / 3).toInt() + 709952852
    )
    // Each step applies x - (x - v/x²)/3, the Newton update for a cube root.
    val refined = estimate - (estimate - value / (estimate * estimate)) * 0.33333334f
    return refined - (refined - value / (refined * refined)) * 0.33333334f
}

/**
 * No prefix or suffix is added. The separator goes before every element after the first, so [1, 2,
 * 3] gives "1, 2, 3" and an empty list gives "". Without a transform, a null element is written as
 * "null".
 */
fun joinToText(
    list: List<Any?>,
    separator: String = ", ",
    transform: v0_2? = null
): String {
    val sb = StringBuilder()
    sb.append("")
    var count = 0
    for (index in list.indices) {
        val element = list[index]
        if (++count > 1) sb.append(separator)
        if (transform != null) {
            sb.append(transform.invoke(element))
        } else {
            if (element is CharSequence) {
                sb.append(element)
            } else if (element is Char) {
                sb.append(element)
            } else {
                sb.append(element.toString())
            }
        }
    }
    sb.append("")
    return sb.toString()
}

fun progressionLastElement(first: Int, last: Int, step: Int): Int {
    if (step > 0) {
        // Finds the last value reached from first by step without passing last. For first 0, last
        // 10, step 3: (10 mod 3 - 0 mod 3) mod 3 = 1, so the result is 9. With first 10, last 0,
        // step -3, the result is 1.
        return if (first >= last) last else last - (last.mod(step) - first.mod(step)).mod(step)
    } else if (step < 0) {
        return if (first <= last) last else last + (first.mod(-step) - last.mod(-step)).mod(-step)
    }
    throw IllegalArgumentException("Step is zero.")
}

/**
 * Takes five bits starting at the given shift, giving 0..31; for value 96 and shift 5 the result
 * is 3.
 */
fun indexSegment(value: Int, mask: Int): Int {
    return (value shr mask) and 0x1F
}

fun lerpFloat(start: Float, stop: Float, fraction: Float): Float {
    // A fraction of 0 gives start and 1 gives stop; start 10, stop 20 and fraction 0.25 give 12.5.
    return (1 - fraction) * start + fraction * stop
}

fun createDataStore(
    name: String,
    produceMigrations: (Context) -> List<DataMigration<Preferences>> = g4.a_2.n
): c_2 {
    // The scope runs on the IO dispatcher with a SupervisorJob, so one failed child coroutine does
    // not cancel the others in the scope.
    return c_2(
        name,
        null,
        produceMigrations,
        CoroutineScope(Dispatchers.IO + SupervisorJob())
    )
}

fun setNinePatchBackground(dismissibleView: DismissibleView, i: Int) {
    val dpR = DimenUtils.dpToPx(20)
    // Each axis is cut at 0, 1, size-1 and size. This separates the one-pixel edges from the
    // interior; the last two cuts are filled once the bitmap size is known.
    val yDivs = IntArray(4)
    yDivs[0] = 0
    yDivs[1] = 1
    val xDivs = IntArray(4)
    xDivs[0] = 0
    xDivs[1] = 1

    val bitmap = BitmapFactory.decodeResource(dismissibleView.resources, i)
    val resources = dismissibleView.resources
    // Throws NullPointerException if the resource cannot be decoded as a bitmap.
    val width = bitmap!!.width
    val height = bitmap.height
    xDivs[2] = width - 1
    xDivs[3] = width
    yDivs[2] = height - 1
    yDivs[3] = height
    val ninePatches = NinePatchFactory.createNinePatch(resources, bitmap, xDivs, yDivs)
    dismissibleView.setBackground(RoundedClipDrawable(dpR, ninePatches))
}

fun toUnsignedDouble(l1: Long): Double {
    // Reads the 64 bits as unsigned by splitting them into the top 53 bits and the low 11 bits.
    // For -1 this gives about 1.8446744073709552E19 rather than -1.0.
    return (l1 ushr 11).toDouble() * 2048.0 + (l1 and 2047).toDouble()
}

fun checkLineRange(lineNumber: Int, maxLineLength: Int) {
    // Both counts must be positive and min may not exceed max, so (2, 2) passes and (3, 2) throws.
    if (lineNumber <= 0 || maxLineLength <= 0) {
        throw IllegalArgumentException("both minLines $lineNumber and maxLines $maxLineLength must be greater than zero")
    } else if (lineNumber > maxLineLength) {
        throw IllegalArgumentException("minLines $lineNumber must be less than or equal to maxLines $maxLineLength")
    }
}

fun f2.r_2.collectSemanticsNodes(
    depth: Int,
    consumer: e2.i_2.a
) {
    val stack = q0.b_2<f2.r_2>(arrayOfNulls(16), 0)
    stack.c(
        stack.u,
        this.g(
            false,
            false
        )
    )
    while (stack.l()) {
        val child = stack.n(stack.u - 1)
        val config = child.d
        // Hidden nodes and nodes carrying the excluding key are skipped together with their subtree
        if (!z1.v2_2.e(child) || config.n.containsKey(f2.v_2.j_3)) {
            continue
        }

        val coordinator = child.c() ?: throw IllegalStateException(
            "Expected semantics node to have a coordinator."
        )
        // Fields a and c are compared as one axis and b and d as the other; equal values on either
        // axis count as empty.
        val boundsInRoot = s2.a_2.r(w1.y_2.b(coordinator))
        // An empty area clips everything below it
        if (boundsInRoot.a >= boundsInRoot.c || boundsInRoot.b >= boundsInRoot.d) {
            continue
        }

        val scrollAction = f2.m_2.a(config, f2.k_2.f)
        val scrollRange = f2.m_2.a(config, f2.v_2.q)

        // A node is passed to the consumer only when both config entries exist and the range value
        // is above zero. Its subtree is then searched by recursion at one level deeper, so depth
        // counts only nested nodes of this kind.
        if (scrollAction != null && scrollRange != null && scrollRange.b.invoke() > 0.0f) {
            val nextDepth = depth + 1
            consumer.invoke(e2.j_2(child, nextDepth, boundsInRoot, coordinator))
            child.collectSemanticsNodes(nextDepth, consumer)
            continue
        }

        // Nodes that are not reported do not raise the depth; the result of g(false, false) for
        // them is pushed for the same loop to visit.
        stack.c(
            stack.u,
            child.g(
                false,
                false
            )
        )
    }
}
