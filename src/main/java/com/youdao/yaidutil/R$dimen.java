/*
 * Empty resource class for dimensions; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$dimen {
  private R$dimen() {
  }
}
