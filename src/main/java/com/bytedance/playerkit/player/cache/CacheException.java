/*
 * Carries a numeric code with an IOException whose message embeds both parts, e.g. code 3 and msg
 * "x" give "code:3; msg:x".
 */
package com.bytedance.playerkit.player.cache;

import java.io.IOException;

public class CacheException extends IOException {
    public final int code;

    public CacheException(int code, String msg) {
        super("code:" + code + "; msg:" + msg);
        this.code = code;
    }

    public CacheException(int code, String msg, Throwable cause) {
        super("code:" + code + "; msg:" + msg, cause);
        this.code = code;
    }
}
