/*
 * A Runnable that stores a q_2 target, an r1_2 argument and an index n; run passes the target and
 * argument to q_2.c when n is 0, or to q_2$a.f for any other n.
 */
package com.vungle.ads;

public final class o_2 implements Runnable {
    public final int n;
    public final q_2 t;
    public final r1_2 u;

    public o_2(q_2 target, r1_2 argument, int i) {
        this.n = i;
        this.t = target;
        this.u = argument;
    }

    // n selects which callback runs.
    @Override
    public final void run() {
        switch (this.n) {
            case 0:
                q_2.c(this.t, this.u);
                return;
            default:
                q_2$a.f(this.t, this.u);
                return;
        }
    }
}
