/*
 * Runtime-retained class annotation whose value is the action id that DoWorkFactory compares with
 * the requested callback id.
 */
package com.torrelix.webview.webX5.js.jsWork;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**注解 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsTag {
    int value();
}
