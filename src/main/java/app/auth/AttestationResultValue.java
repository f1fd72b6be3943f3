/*
 * Immutable value form of AttestationResult holding three nullable tokens. The builder reaches the
 * private three-argument constructor through the public four-argument one. equals, hashCode and
 * toString all read the same three fields, so two instances with the same tokens compare equal and
 * hash alike.
 */
package app.auth;

import androidx.annotation.Nullable;

public final class AttestationResultValue extends AttestationResult {

    // Entry point for the builder; the marker argument is not used.
    public AttestationResultValue(String str,
                                  String str2,
                                  String str3,
                                  AttestationAccessMarker marker) {
        this(str, str2, str3);
    }

    @Override
    @Nullable
    public final String getPlayIntegrityToken() {
        return playIntegrityToken;
    }

    @Override
    @Nullable
    public final String getRecaptchaEnterpriseToken() {
        return recaptchaEnterpriseToken;
    }

    @Override
    @Nullable
    public final String getRecaptchaV2Token() {
        return recaptchaV2Token;
    }

    @Nullable
    public final String recaptchaV2Token;

    @Nullable
    public final String playIntegrityToken;

    @Nullable
    public final String recaptchaEnterpriseToken;

    /**
     * Compares field by field with null-safe checks and reads the other side through its getters,
     * so any AttestationResult subclass with matching tokens counts as equal; the first mismatch
     * returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AttestationResult)) {
            return false;
        }
        AttestationResult attestationResult = (AttestationResult) obj;
        String str = this.recaptchaV2Token;

        if (str == null ? attestationResult.getRecaptchaV2Token() != null : !str.equals(attestationResult.getRecaptchaV2Token())) {
            return false;
        }
        String str2 = this.playIntegrityToken;
        if (str2 == null ? attestationResult.getPlayIntegrityToken() != null : !str2.equals(attestationResult.getPlayIntegrityToken())) {
            return false;
        }
        String str3 = this.recaptchaEnterpriseToken;
        return str3 == null ? attestationResult.getRecaptchaEnterpriseToken() == null : str3.equals(attestationResult.getRecaptchaEnterpriseToken());
    }

    /**
     * Folds the three field hashes in a fixed order, with null counting as 0: XOR with 1000003,
     * then multiply by 1000003 between steps. Because order matters, swapping two tokens usually
     * changes the hash.
     */
    @Override
    public final int hashCode() {
        String str = this.recaptchaV2Token;
        int i = 0;

        int i2 = 1000003;
        int hashCode = (str == null ? 0 : str.hashCode());
        int i3 = hashCode ^ i2;
        int i4 = i3 * i2;
        String str2 = this.playIntegrityToken;

        int hashCode2 = (str2 == null ? 0 : str2.hashCode());
        int i5 = i4 ^ hashCode2;
        int i6 = i5 * i2;
        String str3 = this.recaptchaEnterpriseToken;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return i6 ^ i;
    }

    @Override
    public final String toString() {
        String str = this.recaptchaV2Token;
        String str2 = this.playIntegrityToken;
        String str3 = this.recaptchaEnterpriseToken;
        // The computed capacity is only a starting size, and StringBuilder grows if it is short;
        // String.valueOf and append both render a null token as the text null.
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 101 + String.valueOf(str2).length() + String.valueOf(str3).length());
        sb.append("AttestationResult{recaptchaV2Token=");
        sb.append(str);
        sb.append(", playIntegrityToken=");
        sb.append(str2);
        sb.append(", recaptchaEnterpriseToken=");
        sb.append(str3);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Stores the tokens exactly as given; empty strings are kept and are not turned into null.
     */
    private AttestationResultValue(
            @Nullable String str,
            @Nullable String str2,
            @Nullable String str3) {
        this.recaptchaV2Token = str;
        this.playIntegrityToken = str2;
        this.recaptchaEnterpriseToken = str3;
    }
}
