/*
 * Empty resource class for drawables; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$drawable {
  private R$drawable() {
  }
}
