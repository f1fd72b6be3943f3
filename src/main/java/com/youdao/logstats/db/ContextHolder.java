/*
 * Holds one Context in a final field set at construction.
 */
package com.youdao.logstats.db;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
