/*
 * Plain holder for one update check result, filled by a ResponseParser and read by UpdateTask.
 */
package com.torrelix.update;

/**
 * 版本检测结果
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public String versionName;
    public String content;
    public String downloadUrl;
}
