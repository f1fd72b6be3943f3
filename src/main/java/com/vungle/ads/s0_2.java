/*
 * A Runnable that stores an r0_2 target and an index n; run passes the target to one static method
 * of r0_2$b, namely e, d, a or f for n from 0 to 3, and b for any other value.
 */
package com.vungle.ads;

public final class s0_2 implements Runnable {
    public final int n;
    public final r0_2 t;

    public s0_2(r0_2 target, int i) {
        this.n = i;
        this.t = target;
    }

    // n selects which callback runs.
    @Override
    public final void run() {
        switch (this.n) {
            case 0:
                r0_2$b.e(this.t);
                return;
            case 1:
                r0_2$b.d(this.t);
                return;
            case 2:
                r0_2$b.a(this.t);
                return;
            case 3:
                r0_2$b.f(this.t);
                return;
            default:
                r0_2$b.b(this.t);
                return;
        }
    }
}
