package com.zaldetec.looklocation;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zaldetec.looklocation.utils.SharedUtil;

/**
 * Opens the preferences store and records the store channel from the manifest's "appStore"
 * meta-data, which the fragments read as a non-null string.
 */
public class LookApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            SharedUtil.putString("appStore", info.metaData.getString("appStore"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
