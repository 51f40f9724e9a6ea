/*
 * Tells whether the device runs MIUI by reading one system property through reflection on the
 * hidden android.os.SystemProperties class.
 */
package com.zalrotra.merit.util;

import java.lang.reflect.Method;

public class PhoneModel {

    /** True when the system property ro.miui.ui.version.name is set. */
    public static boolean isMIUIRom() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // The first argument is null because SystemProperties.get is static, and any
            // reflection failure falls through to false.
            String value = (String) get.invoke(null, "ro.miui.ui.version.name");
            return value != null && !value.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
