/*
 * Empty resource class for colors; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$color {
  private R$color() {
  }
}
