// Stand-in for the library AndPermission 1.x (com.yanzhenjie.permission), written for this app:
// that version is served by no registry. Only the members the app calls are here.
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method AndPermission.onRequestPermissionsResult calls when the request with this
 * request code was refused at least one permission it asked for. The method may be private and takes either no parameter or one
 * List<String> (the permissions concerned).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNo {
    int value();
}
