package com.youdao.logstats.db;

import java.util.Map;

import typeinfo.TypeHolder;

/**
 * Supplies the Map<String, String> type when reading extras back; the argument is ignored.
 */
class StringMapTypeToken extends TypeHolder<Map<String, String>> {
  public StringMapTypeToken(FailedLogDao this$0) {}
}
