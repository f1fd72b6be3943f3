/*
 * Empty resource class for animations; it has no fields and cannot be instantiated.
 */
package com.youdao.yaidutil;

public final class R$anim {
  private R$anim() {
  }
}
