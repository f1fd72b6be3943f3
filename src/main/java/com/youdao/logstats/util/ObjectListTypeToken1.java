package com.youdao.logstats.util;

import java.util.List;

final class ObjectListTypeToken1 extends uh.a_2<List<Object>> {
    public ObjectListTypeToken1() {
    }
}
