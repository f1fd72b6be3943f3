package com.ss.ttvideoengine.debugtool2.view;

import android.view.View;

/**
 * One listener class serves several views. The index picks the handler: 0 for the error label, 1
 * for the show button, and anything else for the close button.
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
                this.controller.onErrorInfoClick(view);
                break;
            case 1:
                this.controller.onShowInfoClick(view);
                break;
            default:
                this.controller.onCloseInfoClick(view);
        }

    }
}
