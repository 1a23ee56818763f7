package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the WA SDK (stubs/): only the members this app calls. Creates the module class named for a platform and module. */
public class WAComponentFactory {
    /** "PLATFORM/MODULE" to class name. */
    public static final Map<String, String> COMPONENTS = new HashMap<>(Map.of(
            "GOOGLE/CORE", "com.wa.sdk.gg.core.WAGGCore",
            "WINGA/USR", "com.wa.sdk.user.WAUserModule"));

    /** A new instance of the pair's class, or null when there is none. */
    public static Object createComponent(String platform, String module) {
        String className = COMPONENTS.get(platform + "/" + module);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            LogUtil.w("WAComponentFactory", "no component " + className + ": " + e);
            return null;
        }
    }
}
