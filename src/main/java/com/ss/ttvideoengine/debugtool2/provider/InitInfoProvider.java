/*
 * Builds the initialization tab of the debug panel: rows for SDK versions, license status, media
 * data loader state and AppLog settings. The constructor appends every group to the inherited
 * mData list once and keeps the changing rows in fields. update() then rewrites those rows in
 * place, counting a failed license check and a loader that is not running in mErrorNum before
 * calling doUpdate().
 */
package com.ss.ttvideoengine.debugtool2.provider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.pandora.ttlicense2.License;
import com.pandora.ttlicense2.LicenseManager;
import com.ss.ttvideoengine.BaseAppInfo;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.debugtool2.R;
import com.ss.ttvideoengine.debugtool2.utils.Utils;

import applogconfig.AppLogConfig;

import applogstate.AppLogState;

import java.lang.reflect.Field;
import java.util.List;

public class InitInfoProvider extends BasicProvider {
    private DebugInfo mUseAppLog;
    private DebugInfo mAppId;
    private DebugInfo mDeviceId;
    private DebugInfo mChannel;
    private DebugInfo mDeviceInfo;

    private DebugInfo mLicenseCheck;
    private DebugInfo mLicenseID;
    private DebugInfo mLicenseVersion;
    private DebugInfo mLicenseType;
    private DebugInfo mLicenseFeatures;
    private DebugInfo mLicenseExpire;

    private DebugInfo mMDLInit;
    private DebugInfo mMDCachePath;
    private DebugInfo mMDLCacheLimit;

    /**
     * The init calls fix the row order in mData (versions, license, loader, AppLog) and must all
     * run before update(), which dereferences row fields such as mLicenseCheck.
     */
    public InitInfoProvider(Context context) {
        super(context);
        initSdkVersion();
        initLicenseInfo();
        initMDLInfo();
        initAppLogInfo();
        update();
    }

    private void initAppLogInfo() {
        // Each group starts with an entry built from the int 1 and its title, followed by rows
        // created without values that the matching update method fills.
        mData.add(new DebugInfo(1, getString(R.string.applog_info)));
        mUseAppLog = new DebugInfo(getString(R.string.use_applog));
        mAppId = new DebugInfo(getString(R.string.app_id));
        mDeviceId = new DebugInfo(getString(R.string.device_id));
        mChannel = new DebugInfo(getString(R.string.channel));
        mDeviceInfo = new DebugInfo(getString(R.string.device_info));
        mData.add(mUseAppLog);
        mData.add(mAppId);
        mData.add(mDeviceId);
        mData.add(mChannel);
        mData.add(mDeviceInfo);
    }

    private void initLicenseInfo() {
        mData.add(new DebugInfo(1, getString(R.string.license_info)));
        mLicenseCheck = new DebugInfo(getString(R.string.license_check));
        mLicenseID = new DebugInfo(getString(R.string.license_id));
        mLicenseVersion = new DebugInfo(getString(R.string.license_version));
        mLicenseType = new DebugInfo(getString(R.string.license_type));
        mLicenseFeatures = new DebugInfo(getString(R.string.license_features));
        mLicenseExpire = new DebugInfo(getString(R.string.license_expire));
        mData.add(mLicenseCheck);
        mData.add(mLicenseID);
        mData.add(mLicenseVersion);
        mData.add(mLicenseType);
        mData.add(mLicenseFeatures);
        mData.add(mLicenseExpire);
    }

    private void initMDLInfo() {
        mData.add(new DebugInfo(1, getString(R.string.mdl_info)));
        mMDLInit = new DebugInfo(getString(R.string.mdl_init));
        mMDCachePath = new DebugInfo(getString(R.string.cache_path));
        mMDLCacheLimit = new DebugInfo(getString(R.string.cache_size_limit));
        mData.add(mMDLInit);
        mData.add(mMDCachePath);
        mData.add(mMDLCacheLimit);
    }

    private void initSdkVersion() {
        // Version rows are filled only here and kept in no field, so update() never refreshes
        // them; a BuildConfig that cannot be loaded yields no row, so this group can have fewer
        // than five entries.
        mData.add(new DebugInfo(1, getString(R.string.sdk_version)));
        setSDKVersion("com.pandora.common.BuildConfig", "TTSDK_VERSION_NAME", getString(R.string.ttsdk_version));
        setSDKVersion("com.ss.ttvideoengine.BuildConfig", "VERSION_NAME", getString(R.string.engine_version));
        setSDKVersion("com.ss.ttm.port.BuildConfig", "VERSION_NAME", getString(R.string.player_version));
        setSDKVersion("com.ss.mediakit.medialoader.BuildConfig", "VERSION_NAME", getString(R.string.mdl_version));
        mData.add(new DebugInfo(getString(R.string.applog_version), AppLog.getSdkVersion()));
    }

    // Reads a version constant from a BuildConfig class by reflection; skipped when the class is missing.
    private void setSDKVersion(String className, String versionName, String key) {
        try {
            Class<?> cls = Class.forName(className);
            Field field = cls.getField(versionName);
            // The field is static, so the object passed to get() is ignored; a non-String value
            // throws ClassCastException, which the catch below also swallows, leaving the row out.
            mData.add(new DebugInfo(key, (String) field.get(cls)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAppLogInfo() {
        updateInfo(mUseAppLog, String.valueOf(AppLogState.isEnabled()));
        updateInfo(mAppId, AppLogConfig.getInstance().appId);
        updateInfo(mDeviceId, TTVideoEngine.getDeviceID());
        updateInfo(mChannel, BaseAppInfo.mAppChannel);
        updateInfo(mDeviceInfo, Build.MODEL);
    }

    private void updateLicenseInfo() {
        // Only a result code of 1 counts as a valid license; every other code marks the row as an
        // error and adds one to mErrorNum.
        int code = LicenseManager.getInstance().checkSDKAuth("vod_play");
        updateInfo(mLicenseCheck, Utils.getLicenseResult(mContext, code));
        mLicenseCheck.setError(code != 1);
        if (code != 1) {
            mErrorNum++;
        }
        String version = LicenseManager.getInstance().getSDKEdition("vod_play");
        updateInfo(mLicenseVersion, version);
        // Only the first loaded license is shown; with no loaded license the ID, type, features
        // and expiry rows keep whatever values they held before.
        List<String> licenseIds = LicenseManager.getInstance().getLoadedLicenseIds();
        int size = licenseIds.size();
        if (size > 0) {
            String id = licenseIds.get(0);
            updateInfo(mLicenseID, id);
            License license = LicenseManager.getInstance().getLicense(id);
            if (license != null) {
                updateInfo(mLicenseType, Utils.getLicenseType(mContext, license.getType()));
                License.Module[] modules = license.getModules();
                License.Module module = null;
                // The loop has no break, so if several modules are named vod_play the last one
                // wins; with none, the features and expiry rows are left untouched.
                for (int i = 0, n = modules.length; i < n; i++) {
                    if (TextUtils.equals(modules[i].getName(), "vod_play")) {
                        module = modules[i];
                    }
                }
                if (module != null) {
                    License.Module[] features = module.getFeatures();
                    StringBuilder sb = new StringBuilder();
                    // Names are joined with the ideographic comma only between entries, e.g.
                    // features A, B, C give A、B、C, and an empty array gives an empty string.
                    for (int i = 0, n = features.length; i < n; i++) {
                        sb.append(features[i].getName());
                        if (n - 1 > i) {
                            sb.append("、");
                        }
                    }
                    updateInfo(mLicenseFeatures, sb.toString());
                    long time = module.getExpireTime();
                    updateInfo(mLicenseExpire, Utils.timestamp2Date(time));
                }
            }
        }
    }

    private void updateMDLInfo() {
        // A loader that is not running is shown as failed, flagged as an error and counted in
        // mErrorNum; the path and size limit are still read from it afterwards.
        boolean init = DataLoaderHelper.getDataLoader().isRunning();
        updateInfo(mMDLInit, getString(init ? R.string.success : R.string.fail));
        mMDLInit.setError(!init);
        if (!init) {
            mErrorNum++;
        }
        String path = DataLoaderHelper.getDataLoader().getStringValue(0);
        updateInfo(mMDCachePath, path);
        int size = DataLoaderHelper.getDataLoader().getIntValue(1);
        updateInfo(mMDLCacheLimit, Utils.getSizeString(size));
    }

    @Override
    public String geTitle() {
        return getString(R.string.title_init);
    }

    @Override
    public void update() {
        // The count is reset first so each refresh reports only the errors found in this pass
        // instead of accumulating across timer ticks.
        mErrorNum = 0;
        updateLicenseInfo();
        updateMDLInfo();
        updateAppLogInfo();
        doUpdate();
    }
}
