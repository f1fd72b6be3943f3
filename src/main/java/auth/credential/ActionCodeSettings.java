/*
 * Holds the settings for an action-code request (a URL, iOS and Android app details, two flags, a
 * locale header, a request type and two link domains) and carries them across process boundaries
 * as a SafeParcelable. The public constructor takes every field by its parcel id, and the private
 * one copies only the builder's subset. writeToParcel writes each field under the id that its
 * @Field and @Param annotations declare, so those three places must agree for a parcelled object
 * to be read back correctly.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "ActionCodeSettingsCreator")
public class ActionCodeSettings extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<ActionCodeSettings> CREATOR = new ActionCodeSettingsCreator();
    @Field(getter = "getIOSAppStoreId", id = 3)
    public final String iosAppStoreId;
    @Field(getter = "getRequestType", id = 9)
    public int requestType;
    @Field(getter = "getUrl", id = 1)
    public final String url;
    @Nullable
    @Field(getter = "getIOSBundle", id = 2)
    public final String iosBundle;
    @Field(getter = "getAndroidPackageName", id = 4)
    public final String androidPackageName;
    @Field(getter = "getAndroidInstallApp", id = 5)
    public final boolean androidInstallApp;
    @Nullable
    @Field(getter = "getAndroidMinimumVersion", id = 6)
    public final String androidMinimumVersion;
    @Field(getter = "canHandleCodeInApp", id = 7)
    public final boolean canHandleCodeInApp;
    @Field(getter = "getDynamicLinkDomain", id = 10)
    public final String dynamicLinkDomain;
    @Field(getter = "getLinkDomain", id = 11)
    public final String linkDomain;
    @Field(getter = "getLocaleHeader", id = 8)
    public String localeHeader;

    /**
     * Copies the builder's six fields and sets iosAppStoreId, dynamicLinkDomain and linkDomain to
     * null, while localeHeader and requestType keep their defaults of null and 0.
     */
    private ActionCodeSettings(ActionCodeSettingsBuilder actionCodeSettingsBuilder) {
        this.url = actionCodeSettingsBuilder.url;
        this.iosBundle = actionCodeSettingsBuilder.iosBundle;
        this.iosAppStoreId = null;
        this.androidPackageName = actionCodeSettingsBuilder.androidPackageName;
        this.androidInstallApp = actionCodeSettingsBuilder.androidInstallApp;
        this.androidMinimumVersion = actionCodeSettingsBuilder.androidMinimumVersion;
        this.canHandleCodeInApp = actionCodeSettingsBuilder.canHandleCodeInApp;
        this.dynamicLinkDomain = null;
        this.linkDomain = null;
    }

    @Constructor
    public ActionCodeSettings(@Param(id = 1) String uRL, @Param(id = 2) String iOSBundle, @Param(id = 3) String iOSAppStoreId, @Param(id = 4) String androidPackageName, @Param(id = 5) boolean androidInstallApp, @Param(id = 6) String androidMinimumVersion, @Param(id = 7) boolean canHandleCodeInApp, @Param(id = 8) String localeHeader, @Param(id = 9) int requestType, @Param(id = 10) String dynamicLinkDomain, @Param(id = 11) String linkDomain) {
        this.url = uRL;
        this.iosBundle = iOSBundle;
        this.iosAppStoreId = iOSAppStoreId;
        this.androidPackageName = androidPackageName;
        this.androidInstallApp = androidInstallApp;
        this.androidMinimumVersion = androidMinimumVersion;
        this.canHandleCodeInApp = canHandleCodeInApp;
        this.localeHeader = localeHeader;
        this.requestType = requestType;
        this.dynamicLinkDomain = dynamicLinkDomain;
        this.linkDomain = linkDomain;
    }

    @NonNull
    public static ActionCodeSettings createDefault() {
        return new ActionCodeSettings(new ActionCodeSettingsBuilder());
    }

    public final void writeToParcel(@NonNull Parcel parcel, int flag) {
        // beginObjectHeader reserves a length header, and finishObjectHeader fills it in at the
        // returned position; every field write must sit between the two calls.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Passing false means a null string is left out rather than written as a null marker, so
        // the reader keeps that field at its default.
        SafeParcelWriter.writeString(parcel, 1, this.url, false);
        SafeParcelWriter.writeString(parcel, 2, this.iosBundle, false);
        SafeParcelWriter.writeString(parcel, 3, this.iosAppStoreId, false);
        SafeParcelWriter.writeString(parcel, 4, this.androidPackageName, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.androidInstallApp);
        SafeParcelWriter.writeString(parcel, 6, this.androidMinimumVersion, false);
        SafeParcelWriter.writeBoolean(parcel, 7, this.canHandleCodeInApp);
        SafeParcelWriter.writeString(parcel, 8, this.localeHeader, false);
        // Primitive fields are always written, even when they hold their default values.
        SafeParcelWriter.writeInt(parcel, 9, this.requestType);
        SafeParcelWriter.writeString(parcel, 10, this.dynamicLinkDomain, false);
        SafeParcelWriter.writeString(parcel, 11, this.linkDomain, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Mutable holder for the subset of settings that the private constructor reads; its
     * constructor is private, so only ActionCodeSettings creates it, as createDefault does.
     */
    public static class ActionCodeSettingsBuilder {
        public String url;
        @Nullable
        public String iosBundle;
        public String androidPackageName;
        public boolean androidInstallApp;
        @Nullable
        public String androidMinimumVersion;
        /**
         * The explicit false matches the field's default, just as androidInstallApp is false by
         * default.
         */
        public boolean canHandleCodeInApp = false;

        private ActionCodeSettingsBuilder() {
        }
    }
}
