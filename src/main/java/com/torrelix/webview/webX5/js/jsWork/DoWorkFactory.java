/*
 * Builds JsCallback instances by id from classes found in the dowork package. The first
 * getInstance call initializes the holder class, whose constructor runs init once. init scans the
 * package, loads each class and keeps those assignable to JsCallback. createJsCallback then walks
 * that class list, reads each class's JsTag and instantiates the first class whose tag value
 * equals the requested id.
 */
package com.torrelix.webview.webX5.js.jsWork;

import com.alibaba.android.arouter.utils.ClassUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**按JsTag注解创建JS动作实现类 */

public class DoWorkFactory {

    private static final String DO_WORK_PACKAGE = "com.torrelix.webview.webX5.js.jsWork.dowork";
    private ClassLoader classLoader = DoWorkFactory.class.getClassLoader();
    private List<Class<? extends JsCallback>> jsCallbackList = new ArrayList<>();

    /**
     * using that is thread safe
     */
    private static class JsCallbackFactoryInstance {
        private static DoWorkFactory instance = new DoWorkFactory();
    }

    private DoWorkFactory() {
        init();
    }

    public static DoWorkFactory getInstance() {
        return JsCallbackFactoryInstance.instance;
    }

    /**
     * Returns a new instance on every call through the no-arg constructor, and skips classes that
     * have no JsTag. Throws RuntimeException when nothing matches or instantiation fails, so it
     * never returns null. Example: id 3 over classes tagged 1 and 3 skips the first class and
     * builds the second.
     */
    public JsCallback createJsCallback(int callbackId)  {
        LogUtils.d("JS>>" + jsCallbackList.size());

        for(Class<? extends JsCallback> clazz : jsCallbackList) {
            JsTag enumTag = handleAnnotation(clazz);

            if(enumTag != null && callbackId == enumTag.value()) {
                JsCallback jsCallback;
                try {
                    jsCallback =  clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("策略获得失败");
                }

                return jsCallback;
            }
        }

        throw new RuntimeException("策略获得失败");
    }

    /**
     * Reads only the annotations declared on the class itself and returns the first JsTag, or null
     * if there is none.
     */
    private JsTag handleAnnotation(Class<? extends JsCallback> clazz)  {
        Annotation[] annotations = clazz.getDeclaredAnnotations();

        if (annotations == null || annotations.length == 0) {
            return null;
        }

        for (int i = 0; i < annotations.length; i++) {
            if (!(annotations[i] instanceof JsTag)) {
                continue;
            }
            return (JsTag) annotations[i];
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private void init() {
        try {
            // If the scan throws, the outer catch prints the error and the list stays empty, so
            // every later createJsCallback call throws.
            Set<String> fileNames = ClassUtils.getFileNameByPackageName(BaseApplication.getInstance(), DO_WORK_PACKAGE);
            Class<JsCallback> iface;


            try {
                iface = (Class<JsCallback>) classLoader.loadClass(JsCallback.class.getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("未找到策略接口");
            }

            for (String className : fileNames) {
                 LogUtils.d("clazzName>>" + className);
                 try {
                     Class<?> clazz = classLoader.loadClass(className);

                     // Keeps any type assignable to JsCallback except the interface itself. Later,
                     // newInstance needs a concrete class with a no-arg constructor.
                     if(JsCallback.class.isAssignableFrom(clazz) && clazz != iface) {
                         jsCallbackList.add((Class<JsCallback>) clazz);
                     }

                 } catch (ClassNotFoundException e) {
                     // A class that fails to load is printed and skipped, and the scan goes on
                     // with the other names.
                     e.printStackTrace();
                 }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
