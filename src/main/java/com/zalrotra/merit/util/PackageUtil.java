package com.zalrotra.merit.util;

import android.content.Context;

public class PackageUtil {

    /** The versionName of the package, or "" when it cannot be read. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
