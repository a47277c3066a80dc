// Stand-in for the old Android support library's android.support.annotation.NonNull (no longer
// served): marks a parameter that must not be null; documentation only, like the original.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameters only; the library's NonNull also allows methods and fields.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface NonNull {
}
