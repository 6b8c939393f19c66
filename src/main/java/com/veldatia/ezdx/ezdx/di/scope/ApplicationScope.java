package com.veldatia.ezdx.ezdx.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance per ApplicationComponent. The checked-in DaggerApplicationComponent wraps the
 * providers of this scope in DoubleCheck.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationScope {
}
