package app.auth;

import auth.credential.GetTokenResult;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.firebase_auth_api.zzaap;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds {@link GetTokenResult} instances from raw tokens.
 */
public final class TokenResultFactory {
    public static final Logger logger = new Logger("GetTokenResultFactory");

    /**
     * Returns {@link GetTokenResult} extracted from a Jwt token; the claims are empty if parsing fails.
     *
     * @param token obtained from server used to extract Firebase Token Result.
     * @return {@link GetTokenResult} contains token and claims
     */
    public static GetTokenResult parseTokenResult(String token) {

        // A parse failure reported as zzaap is logged and gives an empty claims map instead of an
        // exception. Callers then see null for "firebase" and fall through to their defaults.
        Map<String, Object> map;
        try {
            map = JwtParser.parseClaims(token);
        } catch (zzaap e) {
            logger.e("Error parsing token claims", e, new Object[0]);
            map = new HashMap<>();
        }

        return new GetTokenResult(token, map);
    }
}
