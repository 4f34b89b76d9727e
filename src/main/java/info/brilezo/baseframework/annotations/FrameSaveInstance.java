/*
 * Marks fields whose Serializable values are saved into and restored from a Bundle, and methods
 * called with the Bundle on save.
 */
package info.brilezo.baseframework.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface FrameSaveInstance {

    /**
     * 恢复的时候，如果此字段仍然被赋值，则不恢复
     */
    boolean value() default false;

}
