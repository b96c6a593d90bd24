package com.torrelix.webview.webX5.listener;

import android.view.KeyEvent;

/**
 * Activity 把按键交给 Fragment 处理
 */
public interface IFragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
