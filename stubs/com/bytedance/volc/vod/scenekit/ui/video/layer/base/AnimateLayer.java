// Stand-in for VolcEngine SceneKit (not served here): a layer that fades in when shown and fades out
// before it is dismissed.
package com.bytedance.volc.vod.scenekit.ui.video.layer.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public abstract class AnimateLayer extends BaseLayer {
    static final long DURATION_MS = 200;

    public void animateShow(boolean show) {
        animateShow(show, null);
    }

    public void animateShow(boolean show, Animator.AnimatorListener listener) {
        if (show) show();
        View view = getView();
        if (view == null) return;
        view.animate().cancel();
        if (show) view.setAlpha(0f);
        view.animate().alpha(show ? 1f : 0f).setDuration(DURATION_MS).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                if (!show && !cancelled) dismiss();
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (getView() != null) getView().setAlpha(1f);
    }
}
