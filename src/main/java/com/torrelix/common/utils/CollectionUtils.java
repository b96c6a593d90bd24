/*
 * Null-safe emptiness check for collections.
 */
package com.torrelix.common.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return collection != null && !collection.isEmpty();
    }
}
