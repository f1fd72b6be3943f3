/*
 * Empty resource class for view IDs; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$id {
  private R$id() {
  }
}
