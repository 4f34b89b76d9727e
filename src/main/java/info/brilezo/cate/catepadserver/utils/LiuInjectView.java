/*
 * Field-level annotation, kept at runtime so reflection can read its int value, which defaults to
 * 0.
 */
package info.brilezo.cate.catepadserver.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LiuInjectView {
    int value() default 0;
}
