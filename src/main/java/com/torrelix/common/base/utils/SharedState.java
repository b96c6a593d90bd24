package com.torrelix.common.base.utils;

/**
 * @描述 共享变量
 */
public class SharedState {
    // volatile 保证可见性
    public static volatile long lastSyncTime = 0L;
    /**
     * volatile gives visibility only; increments such as retryCount++ are not atomic.
     */
    public static volatile int retryCount = 0;
}
