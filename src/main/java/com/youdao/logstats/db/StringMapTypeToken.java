/*
 * Captures Map<String, String> as a Gson TypeToken, which FailedLogDao uses to read stored extras.
 */
package com.youdao.logstats.db;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
  public StringMapTypeToken(FailedLogDao this$0) {}
}
