/*
 * Holds a single Bundle that is created with the holder and kept for its whole life.
 */
package app.state

import android.os.Bundle

class BundleHolder {
  val bundle = Bundle()
}
