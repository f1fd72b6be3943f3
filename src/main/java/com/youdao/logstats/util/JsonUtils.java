/*
 * Serializes an object with Gson as the given class; if that throws, it prints the stack trace and
 * returns null.
 */
package com.youdao.logstats.util;

import com.google.gson.Gson;

public class JsonUtils {

  public static String toJson(Class t, Object o) {
    try {
      Gson gson = new Gson();
      return gson.toJson(o, t);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
