/*
 * Dagger qualifier with CLASS retention that tags the Context binding requested by the network and
 * storage modules.
 */
package com.veldatia.ezdx.ezdx.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.CLASS)
public @interface ApplicationContext {

}
