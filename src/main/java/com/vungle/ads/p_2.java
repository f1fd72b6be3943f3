/*
 * A Runnable that stores a q_2 target and an index n; run passes the target to one static method
 * of q_2$a, namely c, e, b or d for n from 0 to 3, and a for any other value.
 */
package com.vungle.ads;

public final class p_2 implements Runnable {
    public final int n;
    public final q_2 t;


    public p_2(q_2 target, int i) {
        this.n = i;
        this.t = target;
    }

    // n selects which callback runs.
    @Override
    public final void run() {
        switch (this.n) {
            case 0:
                q_2$a.c(this.t);
                return;
            case 1:
                q_2$a.e(this.t);
                return;
            case 2:
                q_2$a.b(this.t);
                return;
            case 3:
                q_2$a.d(this.t);
                return;
            default:
                q_2$a.a(this.t);
                return;
        }
    }
}
