/*
 * Empty resource class for integers; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$integer {
  private R$integer() {
  }
}
