package com.bytedance.playerkit.player.cache;

import com.applovin.impl.adview.c0_2;

import java.io.IOException;

public class CacheException extends IOException {
    /**
     * Kept separately so callers can branch on the code without parsing the message.
     */
    public final int code;

    public CacheException(int code, String msg) {
        super(c0_2.a(code, "code:", "; msg:", msg));
        this.code = code;
    }

    public CacheException(int code, String msg, Throwable cause) {
        super(c0_2.a(code, "code:", "; msg:", msg), cause);
        this.code = code;
    }
}
