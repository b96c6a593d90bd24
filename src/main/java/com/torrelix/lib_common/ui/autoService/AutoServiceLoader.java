/*
 * Returns the first provider that ServiceLoader finds for the given type, or null when none is
 * registered or loading throws an Exception.
 */
package com.torrelix.lib_common.ui.autoService;

import java.util.ServiceLoader;

public final class AutoServiceLoader {
    private AutoServiceLoader() {
    }

    public static <T> T load(Class<T> cls) {
        try {
            ServiceLoader<T> autoService = ServiceLoader.load(cls);
            return autoService.iterator().next();
        } catch (Exception e) {
            return null;
        }
    }
}
