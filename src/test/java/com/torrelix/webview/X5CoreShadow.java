package com.torrelix.webview;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test stand-in for the X5 core, which Robolectric's host can't load (the SDK then runs on the
 * platform WebView): when {@link #coreLoaded} is set the web view reports an X5 extension, and the
 * page has a content height of twice the view, as a rendered page would.
 */
@Implements(value = WebView.class, isInAndroidSdk = false)
public class X5CoreShadow extends ShadowViewGroup {
    static boolean coreLoaded;

    @RealObject
    private WebView realView;

    @Implementation
    protected IX5WebViewExtension getX5WebViewExtension() {
        if (!coreLoaded) return null;
        return (IX5WebViewExtension) Proxy.newProxyInstance(IX5WebViewExtension.class.getClassLoader(),
                new Class<?>[]{IX5WebViewExtension.class}, (proxy, method, args) -> null);
    }

    @Implementation
    protected int getContentHeight() {
        return realView.getHeight() * 2;
    }

    @Implementation
    protected float getScale() {
        return 1f;
    }
}
