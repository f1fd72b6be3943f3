/*
 * Animates the drag from the state's current offset, or 0 when that is NaN, to the latest target's
 * anchor position, feeding each frame to dragTo with the given starting velocity; a NaN anchor
 * position skips the animation.
 */
package draggable

import androidx.compose.animation.core.animate

internal class AnimateToAnchorContinuation(
    private val draggableState: AnchoredDraggableState<Any>,
    private val velocity: Float
) {
    suspend operator fun invoke(dragScope: AnchoredDragScope, anchors: Anchors<Any>, latestTarget: Any?) {
        val target: Float = anchors.positionOf(latestTarget)
        if (!target.isNaN()) {
            var prev = if (draggableState.offset.isNaN()) 0f else draggableState.offset
            animate(prev, target, velocity, draggableState.animationSpec) { value, newVelocity ->
                dragScope.dragTo(value, newVelocity)
                prev = value
            }
        }
    }
}
