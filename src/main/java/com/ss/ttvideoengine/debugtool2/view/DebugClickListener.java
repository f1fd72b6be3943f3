package com.ss.ttvideoengine.debugtool2.view;

import android.view.View;

/**
 * One listener class serves several views. The index picks the handler: 0 for the first, 1 for the
 * second, and anything else for the others.
 */
public final class DebugClickListener implements View.OnClickListener {
    public final int index;
    public final DebugViewController controller;

    public DebugClickListener(DebugViewController controller, int index) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0:
                DebugViewController.onFirstViewClick(this.controller, view);
                break;
            case 1:
                DebugViewController.onSecondViewClick(this.controller, view);
                break;
            default:
                DebugViewController.onOtherViewClick(this.controller, view);
        }

    }
}
