/*
 * Empty resource class for strings; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$string {
  private R$string() {
  }
}
