/*
 * Callback contract for reporting the app moving between foreground and background.
 */
package com.torrelix.lib_common.ui.app;

/**
 * 根据app前后台状态 进行相应的操作
 */
public interface AppStateListener {

    void onAppStateChanged(boolean isBackground);
}
