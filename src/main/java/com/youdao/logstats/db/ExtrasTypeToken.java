/*
 * Captures Map<String, Object> as a Gson TypeToken, which FailedLogDao uses to serialize extras.
 */
package com.youdao.logstats.db;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

class ExtrasTypeToken extends TypeToken<Map<String, Object>> {
  public ExtrasTypeToken(FailedLogDao this$0) {}
}
