/*
 * Adapts the controller to two callback interfaces: the tab-configuration strategy used by
 * TabLayoutMediator and the Timer tick listener. Each callback is passed straight through to a
 * controller method, and this class keeps no state of its own.
 */
package com.ss.ttvideoengine.debugtool2.view;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ss.ttvideoengine.debugtool2.utils.Timer;

/**
 * Forwards tab configuration from TabLayoutMediator and timer ticks to the controller.
 */
public final class DebugControllerListener implements TabLayoutMediator.TabConfigurationStrategy, Timer.TimerListener {
    public final DebugViewController controller;

    public DebugControllerListener(DebugViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // The position is the page index the mediator is labelling, and it matches the tab's
        // index.
        this.controller.onTabConfigured(tab, position);
    }

    @Override
    public void onTrigger() {
        this.controller.onRefreshTimer();
    }
}
