/*
 * Declares an empty final class that cannot be instantiated.
 */
package com.cydetro.movie;

public final class R$layout {
  private R$layout() {}
}
