/*
 * Declares an empty final class that cannot be instantiated.
 */
package com.cydetro.topon;

public final class R$string {
  private R$string() {}
}
