package com.youdao.logstats.util;

import java.util.List;

final class ObjectListTypeToken3 extends uh.a_2<List<Object>> {
    public ObjectListTypeToken3() {
    }
}
