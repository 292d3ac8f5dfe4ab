// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (afinal is served by no registry).
// Only the elements the app uses: the view id and the name of the click method.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    String click() default "";
}
