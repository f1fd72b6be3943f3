/*
 * Represents a signed-in user as a parcelable object that combines a token state with the user's
 * per-provider infos. setUserInfos, called from the main constructor, picks the default user info
 * that every profile getter reads and builds the list of provider ids; the parcel constructor
 * restores all fields directly without that step. Token-derived values such as the access and
 * refresh tokens, tenant and anonymous status come from tokenState, and the tenant and sign-in
 * provider are read from the "firebase" claim map of the parsed access token. writeToParcel and
 * the parcel constructor share field ids 1 to 13, so the two must change together.
 */
package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.credential.AuthOperationResult;
import auth.credential.GetTokenResult;
import auth.credential.IdpTokenCredential;
import auth.credential.JsonAuthCredential;
import auth.credential.OAuthCredential2;
import auth.credential.PasskeyInfo;
import auth.credential.SessionCredential;
import auth.credential.UserInfo;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzahw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.ComponentManager;

/**
 * Default user implementation backed by a cached token state and the user's provider infos.
 */
@SafeParcelable.Class(creator = "DefaultFirebaseUserCreator")
public final class DefaultUser extends AuthOperationResult {

    public static final Parcelable.Creator<DefaultUser> CREATOR = new DefaultUserCreator();
    @SafeParcelable.Field(getter = "getDefaultAuthUserInfo", id = 2)
    public DefaultUserInfo defaultUserInfo;
    @SafeParcelable.Field(getter = "getProviders", id = 6)
    public List<String> providers;
    @SafeParcelable.Field(getter = "getCachedTokenState", id = 1)
    public zzahw tokenState;
    @SafeParcelable.Field(getter = "getFirebaseAppName", id = 3)
    public final String firebaseAppName;
    @SafeParcelable.Field(getter = "getUserType", id = 4)
    public final String userType;
    @SafeParcelable.Field(getter = "getUserInfos", id = 5)
    public List<DefaultUserInfo> userInfos;
    @SafeParcelable.Field(getter = "getCurrentVersion", id = 7)
    public String currentVersion;
    @SafeParcelable.Field(getter = "isAnonymous", id = 8)
    public Boolean anonymous;
    @SafeParcelable.Field(getter = "getMetadata", id = 9)
    public UserMetadata metadata;
    @SafeParcelable.Field(getter = "isNewUser", id = 10)
    public boolean newUser;
    @SafeParcelable.Field(getter = "getDefaultOAuthCredential", id = 11)
    public OAuthCredential2 defaultOAuthCredential;
    @SafeParcelable.Field(getter = "getMultiFactorInfoList", id = 12)
    public MultiFactorInfoList multiFactorInfoList;
    @SafeParcelable.Field(getter = "getEnrolledPasskeys", id = 13)
    public List<PasskeyInfo> enrolledPasskeys;

    public DefaultUser(ComponentManager firebaseApp, List<? extends UserInfo> userInfos) {
        // The app must be non-null; init() runs on it before its name is read, and only that name
        // is stored, so getFirebaseApp looks the app up again by name.
        Preconditions.checkNotNull(firebaseApp);
        firebaseApp.init();
        firebaseAppName = firebaseApp.name;
        userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        // userType and currentVersion are fixed here and are only written out in writeToParcel, so
        // every user built through this constructor carries the same two values.
        currentVersion = "2";
        setUserInfos(userInfos);
    }

    @NonNull
    @Override
    public synchronized DefaultUser setUserInfos(List<? extends UserInfo> userInfos) {
        // Each entry is cast to DefaultUserInfo, so any other UserInfo type throws
        // ClassCastException partway through the loop. For example, [firebase, google.com,
        // password] makes the firebase entry the default, sets providers to [google.com,
        // password], and keeps all three in userInfos.
        Preconditions.checkNotNull(userInfos);
        this.userInfos = new ArrayList<>(userInfos.size());
        this.providers = new ArrayList<>(userInfos.size());
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfo userInfo = userInfos.get(i);
            if (userInfo.getProviderId().equals("firebase")) {
                this.defaultUserInfo = (DefaultUserInfo) userInfo;
            } else {
                this.providers.add(userInfo.getProviderId());
            }
            this.userInfos.add((DefaultUserInfo) userInfo);
        }

        // Without a "firebase" entry, the first user info becomes the default one
        if (this.defaultUserInfo == null) {
            // With an empty list and no default already set, get(0) throws
            // IndexOutOfBoundsException.
            this.defaultUserInfo = this.userInfos.get(0);
        }

        return this;
    }

    @SafeParcelable.Constructor
    public DefaultUser(
            @SafeParcelable.Param(id = 1) zzahw tokenState,
            @SafeParcelable.Param(id = 2) DefaultUserInfo defaultFirebaseUserInfo,
            @SafeParcelable.Param(id = 3) String firebaseAppName,
            @SafeParcelable.Param(id = 4) String userType,
            @SafeParcelable.Param(id = 5) List<DefaultUserInfo> userInfos,
            @SafeParcelable.Param(id = 6) List<String> providers,
            @SafeParcelable.Param(id = 7) String currentVersion,
            @SafeParcelable.Param(id = 8) Boolean anonymous,
            @SafeParcelable.Param(id = 9) UserMetadata metadata,
            @SafeParcelable.Param(id = 10) boolean newUser,
            @SafeParcelable.Param(id = 11) OAuthCredential2 defaultOAuthCredential,
            @SafeParcelable.Param(id = 12) MultiFactorInfoList multiFactorInfoList,
            @SafeParcelable.Param(id = 13) List<PasskeyInfo> enrolledPasskeys) {
        // Fields are assigned as received with no null checks or defaults, unlike the main
        // constructor, so a parcel that lacks a field leaves it null or false.
        this.tokenState = tokenState;
        this.defaultUserInfo = defaultFirebaseUserInfo;
        this.firebaseAppName = firebaseAppName;
        this.userType = userType;
        this.userInfos = userInfos;
        this.providers = providers;
        this.currentVersion = currentVersion;
        this.anonymous = anonymous;
        this.metadata = metadata;
        this.newUser = newUser;
        this.defaultOAuthCredential = defaultOAuthCredential;
        this.multiFactorInfoList = multiFactorInfoList;
        this.enrolledPasskeys = enrolledPasskeys;
    }

    @NonNull
    @Override
    public String getProviderId() {
        // These getters read defaultUserInfo without a null check, so they depend on setUserInfos
        // or the parcel having supplied it.
        return this.defaultUserInfo.providerId;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public String getUid() {
        return this.defaultUserInfo.uid;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return this.defaultUserInfo.displayName;
    }

    @Nullable
    @Override
    public String getEmail() {
        return this.defaultUserInfo.email;
    }

    @Nullable
    @Override
    public String getPhoneNumber() {
        return this.defaultUserInfo.phoneNumber;
    }

    @Nullable
    @Override
    public Uri getPhotoUrl() {
        DefaultUserInfo defaultUserInfo = this.defaultUserInfo;
        String photoUrl = defaultUserInfo.photoUrl;
        // Parse the photo URL once and cache the resulting Uri
        if (!TextUtils.isEmpty(photoUrl) && defaultUserInfo.photoUri == null) {
            defaultUserInfo.photoUri = Uri.parse(photoUrl);
        }
        // When the URL string is null or empty, the existing photoUri is returned as is, which may
        // be null.
        return defaultUserInfo.photoUri;
    }

    @Override
    public void setTokenState(zzahw token) {
        // A null token throws here, while getAccessToken and getRefreshToken dereference
        // tokenState and so throw if it was never set.
        this.tokenState = Preconditions.checkNotNull(token);
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return this.tokenState.zzc();
    }

    @NonNull
    @Override
    public String getRefreshToken() {
        return this.tokenState.zzf();
    }

    @Nullable
    @Override
    public List<String> getProviderIds() {
        return this.providers;
    }

    @Override
    public @Nullable String getTenantId() {
        // If the claims cannot be parsed, TokenResultFactory returns an empty claim map, so the
        // "firebase" lookup is null and the method returns null. If the claim exists but has no
        // "tenant" key, null is returned as well.
        if (this.tokenState != null && this.tokenState.zzc() != null) {
            GetTokenResult getTokenResult = TokenResultFactory.parseTokenResult(this.tokenState.zzc());
            Map<String, Object> firebaseClaim = (Map<String, Object>) getTokenResult.claims.get("firebase");
            if (firebaseClaim != null) {
                return (String) firebaseClaim.get("tenant");
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public List<? extends UserInfo> getUserInfos() {
        return userInfos;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAnonymous() {
        String signInProvider = "";
        // The value is only recomputed while it is unknown or true; once false, for example after
        // markNotAnonymous, it stays false.
        if (this.anonymous == null || this.anonymous.booleanValue()) {
            if (this.tokenState != null) {
                // Use token claims to determine anonymous status
                GetTokenResult getTokenResult = TokenResultFactory.parseTokenResult(this.tokenState.zzc());
                Map<String, Object> firebaseClaim =
                        (Map<String, Object>) getTokenResult.claims.get("firebase");
                if (firebaseClaim != null) {
                    signInProvider = (String) firebaseClaim.get("sign_in_provider");
                } else {
                    signInProvider = null;
                }
            } else {
                signInProvider = "";
            }
            // The result is cached in the field. One user info and sign_in_provider "anonymous"
            // yields true; a "custom" provider or two or more user infos yields false. With no
            // token state the provider is "", so only the count of user infos decides.
            this.anonymous =
                    this.userInfos.size() <= 1
                            && (signInProvider == null || !signInProvider.equals("custom"));
        }
        return this.anonymous.booleanValue();
    }

    @Override
    public MultiFactorInfoAdapter getMultiFactor() {
        // A new adapter is created on each call; it reads multiFactorInfoList from this user at
        // query time, so later setMultiFactorInfos calls are visible through it.
        return new MultiFactorInfoAdapter(this);
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public ComponentManager getFirebaseApp() {
        return ComponentManager.get(this.firebaseAppName);
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, this.tokenState, flags, false);
        SafeParcelWriter.writeParcelable(dest, 2, this.defaultUserInfo, flags, false);
        SafeParcelWriter.writeString(dest, 3, this.firebaseAppName, false);
        SafeParcelWriter.writeString(dest, 4, this.userType, false);
        SafeParcelWriter.writeTypedList(dest, 5, this.userInfos, false);
        SafeParcelWriter.writeStringList(dest, 6, this.providers, false);
        SafeParcelWriter.writeString(dest, 7, this.currentVersion, false);
        // isAnonymous() runs rather than the field being written directly, so the status is
        // resolved (and possibly parsed from the token) before writing, and the parcel never
        // carries a null field 8.
        SafeParcelWriter.writeBooleanObject(dest, 8, this.isAnonymous(), false);
        SafeParcelWriter.writeParcelable(dest, 9, this.metadata, flags, false);
        SafeParcelWriter.writeBoolean(dest, 10, this.newUser);
        SafeParcelWriter.writeParcelable(dest, 11, this.defaultOAuthCredential, flags, false);
        SafeParcelWriter.writeParcelable(dest, 12, this.multiFactorInfoList, flags, false);
        SafeParcelWriter.writeTypedList(dest, 13, this.enrolledPasskeys, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }

    @Override
    public DefaultUser markNotAnonymous() {
        this.anonymous = Boolean.valueOf(false);
        return this;
    }

    @Override
    public void setMultiFactorInfos(List<JsonAuthCredential> multiFactorInfos) {
        MultiFactorInfoList multiFactorInfoList = null;
        // A null or empty input clears the list to null rather than storing an empty container.
        // Entries that are neither IdpTokenCredential nor SessionCredential are dropped. For
        // example, two IdpTokenCredential entries and one SessionCredential become phone=[2 items]
        // and totp=[1 item].
        if (multiFactorInfos != null && !multiFactorInfos.isEmpty()) {
            ArrayList<IdpTokenCredential> phoneMfaInfo = new ArrayList<>();
            ArrayList<SessionCredential> totpMfaInfo = new ArrayList<>();
            for (JsonAuthCredential baseMultiFactor : multiFactorInfos) {
                if (baseMultiFactor instanceof IdpTokenCredential) {
                    phoneMfaInfo.add((IdpTokenCredential) baseMultiFactor);
                } else if (baseMultiFactor instanceof SessionCredential) {
                    totpMfaInfo.add((SessionCredential) baseMultiFactor);
                }
            }
            multiFactorInfoList = new MultiFactorInfoList(phoneMfaInfo, totpMfaInfo);
        }
        this.multiFactorInfoList = multiFactorInfoList;
    }

    @Override
    public void setPasskeys(List<PasskeyInfo> passkeys) {
        // A null argument becomes an empty list, so getPasskeys returns non-null after any call
        // here, although the parcel constructor may still leave the field null.
        this.enrolledPasskeys =
                passkeys == null ? new ArrayList<PasskeyInfo>() : passkeys;
    }

    @Override
    public List<PasskeyInfo> getPasskeys() {
        return this.enrolledPasskeys;
    }

    @NonNull
    @Override
    public zzahw getTokenState() {
        return this.tokenState;
    }
}
