/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): the annotation that marks the field a list is sorted and indexed by.
 */
package me.zhouzhuo.zzletterssidebar.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Letter {
    boolean isSortField() default false;
}
