// Stand-in for VolcEngine SceneKit (not served here): a page callback that waits for the pager's next
// layout pass, so the selected page's view exists when onPageSelected(position, pager) runs.
package com.bytedance.volc.vod.scenekit.ui.widgets.viewpager2;

import androidx.viewpager2.widget.ViewPager2;

public abstract class OnPageChangeCallbackCompat extends ViewPager2.OnPageChangeCallback {
    private final ViewPager2 pager;

    public OnPageChangeCallbackCompat(ViewPager2 pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageSelected(int position) {
        pager.post(() -> {
            if (pager.getCurrentItem() == position) onPageSelected(position, pager);
        });
    }

    public void onPageSelected(int position, ViewPager2 pager) {
    }
}
