/*
 * Dagger qualifier annotation with CLASS retention, so runtime reflection cannot see it.
 */
package com.veldatia.ezdx.ezdx.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.CLASS)
public @interface ActivityContext {
}
