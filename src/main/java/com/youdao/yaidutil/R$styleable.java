/*
 * Empty resource class for styleables; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$styleable {
  private R$styleable() {
  }
}
