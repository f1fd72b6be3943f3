/*
 * Empty resource class for booleans; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$bool {
  private R$bool() {
  }
}
