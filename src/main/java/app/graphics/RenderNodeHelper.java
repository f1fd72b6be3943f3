/*
 * Static helpers that forward one-to-one to the matching Android RenderNode setters, plus
 * factories for a new render node and a new SurfaceControl transaction. None of them keep state or
 * check arguments, so a caller builds a node with createLayer and then sets its position,
 * transforms, shadows and clipping through the rest, in any order.
 */
package app.graphics;

import android.graphics.RenderNode;
import android.view.SurfaceControl;

public final class RenderNodeHelper {

    /**
     * "graphicsLayer" is the debug name handed to the RenderNode constructor, and each call
     * returns a new node.
     */
    public static RenderNode createLayer() {
        return new RenderNode("graphicsLayer");
    }

    /**
     * The four values are the node's edges, so a node at 10,20,110,70 is 100 by 50 pixels.
     */
    public static void setPositionBounds(RenderNode node, int left, int top, int right, int bottom) {
        node.setPosition(left, top, right, bottom);
    }

    public static void translateX(RenderNode node, float translationX) {
        node.setTranslationX(translationX);
    }

    public static void translateY(RenderNode node, float translationY) {
        node.setTranslationY(translationY);
    }

    public static void rotateX(RenderNode node, float rotationX) {
        node.setRotationX(rotationX);
    }

    public static void rotateY(RenderNode node, float rotationY) {
        node.setRotationY(rotationY);
    }

    public static void rotateZ(RenderNode node, float rotationZ) {
        node.setRotationZ(rotationZ);
    }

    public static void pivotX(RenderNode node, float pivotX) {
        node.setPivotX(pivotX);
    }

    public static void pivotY(RenderNode node, float pivotY) {
        node.setPivotY(pivotY);
    }

    public static void clearPivot(RenderNode node) {
        node.resetPivot();
    }

    public static void applyElevation(RenderNode node, float elevationPx) {
        node.setElevation(elevationPx);
    }

    public static void setAmbientShadow(RenderNode node, int color) {
        node.setAmbientShadowColor(color);
    }

    public static void setSpotShadow(RenderNode node, int color) {
        node.setSpotShadowColor(color);
    }

    public static void cameraDistance(RenderNode node, float distanceCameraPx) {
        node.setCameraDistance(distanceCameraPx);
    }

    /**
     * Passing false with a null paint means the node is drawn without its own offscreen layer.
     */
    public static void disableCompositing(RenderNode node) {
        node.setUseCompositingLayer(false, null);
    }

    public static void clipToBounds(RenderNode node, boolean clip) {
        node.setClipToBounds(clip);
    }

    /**
     * Same as clipToBounds(node, false).
     */
    public static void disableClip(RenderNode node) {
        node.setClipToBounds(false);
    }

    public static void enableOverlap(RenderNode node) {
        node.setHasOverlappingRendering(true);
    }

    public static void disableOverlap(RenderNode node) {
        node.setHasOverlappingRendering(false);
    }

    /**
     * Each call returns a new, empty transaction, and nothing here applies it.
     */
    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }
}
