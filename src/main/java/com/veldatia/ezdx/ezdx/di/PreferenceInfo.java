/*
 * Dagger qualifier with RUNTIME retention that tags the String preference name StorageModule
 * provides.
 */
package com.veldatia.ezdx.ezdx.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInfo {
}
