/*
 * Presents a user's phone and TOTP second factors as one list, reading the user's current
 * multiFactorInfoList on each call.
 */
package app.auth;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;

import auth.credential.MultiFactor;
import auth.credential.IdpTokenCredential;
import auth.credential.SessionCredential;

/**
 * Adapter that exposes the multi-factor infos of a {@link DefaultUser}.
 */
public final class MultiFactorInfoAdapter extends MultiFactor {
    public final DefaultUser user;

    public MultiFactorInfoAdapter(DefaultUser user) {
        Preconditions.checkNotNull(user);
        this.user = user;
    }

    /** The list of enrolled multiFactorInfos */
    public ArrayList getMultiFactorInfos() {
        // Phone entries always come before TOTP entries; one phone and two TOTP infos give a
        // three-item list in that order. A new list is built each time, so callers cannot alter
        // the user's stored lists through it.
        MultiFactorInfoList infoList = user.multiFactorInfoList;
        if (infoList != null) {
            ArrayList multiFactorInfos = new ArrayList<>();
            for (IdpTokenCredential phoneMultiFactorInfo : infoList.phoneMultiFactorInfoList) {
                multiFactorInfos.add(phoneMultiFactorInfo);
            }
            for (SessionCredential totpMultiFactorInfo : infoList.totpMultiFactorInfoList) {
                multiFactorInfos.add(totpMultiFactorInfo);
            }
            return multiFactorInfos;
        } else {
            // There is no MFA info in the user.
            return new ArrayList<>();
        }
    }
}
