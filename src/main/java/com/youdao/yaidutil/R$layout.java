/*
 * Empty resource class for layouts; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$layout {
  private R$layout() {
  }
}
