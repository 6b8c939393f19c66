// Stand-in for nucleus' factory.RequiresPresenter (library not served by any registry); written from this app's calls only.
package nucleus.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import nucleus.presenter.Presenter;

/**
 * Names the presenter class a NucleusAppCompatActivity creates for itself. Subclasses without
 * their own annotation use their superclass' one.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {

    Class<? extends Presenter> value();
}
