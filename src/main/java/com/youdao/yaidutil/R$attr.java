/*
 * Empty resource class for attributes; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$attr {
  private R$attr() {
  }
}
