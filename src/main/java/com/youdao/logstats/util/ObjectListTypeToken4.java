package com.youdao.logstats.util;

import java.util.List;

final class ObjectListTypeToken4 extends uh.a_2<List<Object>> {
    public ObjectListTypeToken4() {
    }
}
