/*
 * Nullable accessors for three attestation tokens; AttestationResultValue implements them with
 * value equality.
 */
package app.auth;

import androidx.annotation.Nullable;

public abstract class AttestationResult {
  @Nullable
  public abstract String getPlayIntegrityToken();

  @Nullable
  public abstract String getRecaptchaEnterpriseToken();

  @Nullable
  public abstract String getRecaptchaV2Token();
}
