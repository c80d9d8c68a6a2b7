package lorraro.commonlibs.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Called when every permission of the request is granted (the request code may also be given as code).
 * PermissionChecker calls the annotated no-argument method of the activity for the request code
 * given as value or requestCode.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequest {
    int value() default -1;

    int requestCode() default -1;

    int code() default -1;
}
