/*
 * A Runnable that stores a y_2 target and an index n; run passes the target to one static method
 * of y_2$a, namely c, a, f, d or b for n from 0 to 4, and g for any other value, including
 * negatives.
 */
package com.vungle.ads;

public final class x_2 implements Runnable {
    public final int n;
    public final y_2 t;

    public x_2(y_2 target, int i) {
        this.n = i;
        this.t = target;
    }

    // n selects which callback runs.
    @Override
    public final void run() {
        switch (this.n) {
            case 0:
                y_2$a.c(this.t);
                return;
            case 1:
                y_2$a.a(this.t);
                return;
            case 2:
                y_2$a.f(this.t);
                return;
            case 3:
                y_2$a.d(this.t);
                return;
            case 4:
                y_2$a.b(this.t);
                return;
            default:
                y_2$a.g(this.t);
                return;
        }
    }
}
