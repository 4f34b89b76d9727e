/*
 * Marks a BrilezoReadInject handler; runtime retention is needed for the reflective scan that maps
 * value to the method.
 */
package info.brilezo.socket.read;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BrilezoReadLogic {
    int level() default 0; // 调用所需的最低等级

    int value(); // 对应的行为编号
}
