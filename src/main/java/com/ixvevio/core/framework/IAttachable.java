package com.ixvevio.core.framework;

import android.support.annotation.NonNull;

import com.ixvevio.core.IServiceContainer;

/**
 * An element that is attached to the services of its parent and detached again.
 */
public interface IAttachable {

    void attachTo(@NonNull IServiceContainer services);

    void detach();

    boolean isAttached();
}
