/*
 * Mutable holder whose three public token fields are set directly; build() passes them in matching
 * order to AttestationResultValue, with a null marker.
 */
package app.auth;

public final class AttestationResultBuilder extends AttestationResultBuilderBase {
    public String recaptchaV2Token;
    public String playIntegrityToken;
    public String recaptchaEnterpriseToken;

    public final AttestationResultValue build() {
        return new AttestationResultValue(recaptchaV2Token,
                playIntegrityToken,
                recaptchaEnterpriseToken,
                null);
    }
}
