package com.ixvevio.core.framework;

import android.content.Context;

/**
 * An element that can give the Android context it lives in.
 */
public interface IContextProvider {

    Context getContext();
}
