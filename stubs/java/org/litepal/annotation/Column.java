// Stand-in for the library LitePal (org.litepal, LitePal 1.x), written for this app: that library
// is served by no registry. Only the members the app calls are here.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Constraints on a model field's column: nullable = false gives NOT NULL, unique = true gives
 * UNIQUE. A save that breaks either fails and returns false.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean nullable() default true;

    boolean unique() default false;
}
