package com.youdao.logstats.db;

import java.util.Map;

import typeinfo.TypeHolder;

/**
 * Supplies the Map<String, Object> type when writing extras; the constructor argument is ignored.
 */
class ExtrasTypeToken extends TypeHolder<Map<String, Object>> {
  public ExtrasTypeToken(FailedLogDao this$0) {}
}
