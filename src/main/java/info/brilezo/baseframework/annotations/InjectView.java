/*
 * Field annotation carrying an int, defaulting to -1; source retention removes it at compile time.
 */
package info.brilezo.baseframework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface InjectView {
    public int value() default -1;
}
