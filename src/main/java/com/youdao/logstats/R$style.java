/*
 * Declares an empty final class that cannot be instantiated.
 */
package com.youdao.logstats;

public final class R$style {
  private R$style() {}
}
