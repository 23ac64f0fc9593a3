package pt.bratevex.utils.inspection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation that allows users to provide a description besides a class, variable or function
 * name. This allows the users, using the reflection tool, to obtain a more user friendly description
 * of a particular identifier and to provide notes on its meaning or usage.
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Description {

    public String value();

}
