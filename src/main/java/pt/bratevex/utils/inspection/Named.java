package pt.bratevex.utils.inspection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation used to provide the name of a given function parameter.
 */
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Named {

    /**
     * Read by getMethodParameterNames; runtime retention is what keeps it visible through
     * reflection.
     */
    public String value();

}
