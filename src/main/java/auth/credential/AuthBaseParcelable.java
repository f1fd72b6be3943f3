/*
 * Empty abstract base type that adds nothing to AbstractSafeParcelable.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthBaseParcelable extends AbstractSafeParcelable {
}
