// Stand-in for the library AndPermission 1.x (com.yanzhenjie.permission), written for this app:
// that version is served by no registry. Only the members the app calls are here.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: with(...) starts a request that send() hands to the platform; the screen
 * forwards the platform's answer to onRequestPermissionsResult, which calls the screen's
 * @PermissionYes or @PermissionNo method for that request code.
 */
public class AndPermission {
    private AndPermission() {
    }

    public static Request with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("AndPermission.with needs an Activity");
        }
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        if (fragment == null) {
            throw new IllegalArgumentException("AndPermission.with needs a Fragment");
        }
        return new Request(null, fragment);
    }

    /**
     * Calls target's methods marked @PermissionYes(requestCode) when every permission was granted,
     * otherwise (also for an empty, cancelled answer) its @PermissionNo(requestCode) methods.
     * Methods of the target's superclasses count too.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
            int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        boolean allGranted = permissions.length > 0 && denied.isEmpty();
        if (allGranted) {
            callMarked(target, PermissionYes.class, requestCode, granted);
        } else {
            callMarked(target, PermissionNo.class, requestCode, denied);
        }
    }

    private static void callMarked(Object target, Class<? extends Annotation> marker, int requestCode,
            List<String> concerned) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation mark = method.getAnnotation(marker);
                if (mark == null || codeOf(mark) != requestCode) {
                    continue;
                }
                method.setAccessible(true);
                Class<?>[] parameters = method.getParameterTypes();
                try {
                    if (parameters.length == 0) {
                        method.invoke(target);
                    } else if (parameters.length == 1 && parameters[0].isAssignableFrom(List.class)) {
                        method.invoke(target, concerned);
                    } else {
                        throw new IllegalArgumentException(method + " must take no parameter or one List<String>");
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }

    private static int codeOf(Annotation mark) {
        if (mark instanceof PermissionYes) {
            return ((PermissionYes) mark).value();
        }
        return ((PermissionNo) mark).value();
    }
}
