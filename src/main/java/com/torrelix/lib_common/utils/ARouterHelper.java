/*
 * Registers the app's routes with ARouter at runtime. init starts ARouter and repairs its
 * interceptor service when the scan found none. It then turns ROUTES into one route group per
 * first path segment, typing each target as a fragment or an activity. getRouter and getInstance
 * both return the ARouter singleton used to build navigations. init must run before any
 * navigation.
 */
package com.torrelix.lib_common.utils;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import java.lang.reflect.Method;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路由入口：交给 ARouter，调用方式为 build(path).with(bundle).navigation()
 * 没有类带 @Route 注解，路由表在这里登记（{@link #init}，应用启动时调用），每个路径首段一组。
 */
public class ARouterHelper {

    /**
     * Route path -> target class name. A route whose class is not in the build is left out.
     */
    private static final String[][] ROUTES = {
            {"/login/login", "com.torrelix.login.ui.LoginActivity"},
            {"/login/fingerLogin", "com.torrelix.login.ui.FingerPrintLoginActivity"},
            {"/home/home", "ent.nrg.mgmt.plat.fanneng.com.HomeActivity"},
            {"/webview/activity", "com.torrelix.webview.activity.WebViewActivity"},
            {"/webview/fragment", "com.torrelix.webview.fragment.WebViewFragment"},
            {"/forget/changePassword", "com.torrelix.register.ui.activity.ChangePasswordActivity"},
            {"/forget/remoteLogin", "com.torrelix.register.ui.activity.RemoteLoginActivity"},
            {"/forget/sendMessage", "com.torrelix.register.ui.activity.SendMessageActivity"},
            {"/forget/settingPassword", "com.torrelix.register.ui.activity.SettingPasswordActivity"},
            {"/forget/forget", "com.torrelix.register.ui.activity.SendMessageActivity"},
    };

    public static ARouter getRouter() {
        return ARouter.getInstance();
    }

    public static ARouter getInstance() {
        return getRouter();
    }

    public static void init(Application application) {
        // This must run first, because the route groups below are added to the initialised router.
        ARouter.init(application);
        // ARouter finds its own route tables by scanning the app's dex files. Where that finds nothing
        // (a JVM host such as Robolectric), its interceptor service is missing and every activity
        // route fails, so its own group is added and its after-init step run again.
        if (getRouter().navigation(InterceptorService.class) == null) {
            getRouter().addRouteGroup(new ARouter$$Group$$arouter());
            try {
                // afterInit is not public, so it is reached by reflection. Any failure stops
                // start-up with an IllegalStateException.
                Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
                afterInit.setAccessible(true);
                afterInit.invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("ARouter interceptor service", e);
            }
        }
        // The LinkedHashMaps keep groups and routes in ROUTES order.
        Map<String, Map<String, RouteMeta>> groups = new LinkedHashMap<>();
        for (String[] route : ROUTES) {
            Class<?> target;
            try {
                target = Class.forName(route[1]);
            } catch (ClassNotFoundException e) {
                // A class absent from this build just drops its route, with no error.
                continue;
            }
            // The group is the first path segment: in "/login/fingerLogin" the second '/' is at
            // index 6, giving "login". A path without a second '/' makes indexOf return -1, and
            // substring then throws.
            String group = route[0].substring(1, route[0].indexOf('/', 1));
            // Subclasses of the support library Fragment become FRAGMENT routes; everything else
            // becomes ACTIVITY.
            RouteType type = android.support.v4.app.Fragment.class.isAssignableFrom(target) ? RouteType.FRAGMENT : RouteType.ACTIVITY;
            if (!groups.containsKey(group)) groups.put(group, new LinkedHashMap<>());
            // Each route gets no parameter types, priority -1 and extra Integer.MIN_VALUE. Two
            // paths may share one target, as the two SendMessageActivity routes do.
            groups.get(group).put(route[0], RouteMeta.build(type, target, route[0], group, null, -1, Integer.MIN_VALUE));
        }
        for (final Map<String, RouteMeta> metas : groups.values()) {
            // Each group object copies its captured map into ARouter's atlas when the group is
            // loaded.
            getRouter().addRouteGroup(new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    atlas.putAll(metas);
                }
            });
        }
    }
}
