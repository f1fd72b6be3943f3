/*
 * A click listener that stores an r0_2 target and an index n; each click passes the target and the
 * clicked View to r0_2.e when n is 0, or to r0_2.c otherwise.
 */
package com.vungle.ads;

import android.view.View;

public final class q0_2 implements View.OnClickListener {
    public final int n;
    public final r0_2 t;

    public q0_2(r0_2 target, int i) {
        this.n = i;
        this.t = target;
    }

    // n selects which click handler runs.
    @Override
    public final void onClick(View view) {
        switch (this.n) {
            case 0:
                r0_2.e(this.t, view);
                return;
            default:
                r0_2.c(this.t, view);
                return;
        }
    }
}
