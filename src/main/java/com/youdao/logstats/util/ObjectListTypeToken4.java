/*
 * Captures the generic type List<Object> for Gson by subclassing TypeToken.
 */
package com.youdao.logstats.util;

import java.util.List;

final class ObjectListTypeToken4 extends com.google.gson.reflect.TypeToken<List<Object>> {
    public ObjectListTypeToken4() {
    }
}
