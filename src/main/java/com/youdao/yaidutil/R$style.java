/*
 * Empty resource class for styles; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$style {
  private R$style() {
  }
}
