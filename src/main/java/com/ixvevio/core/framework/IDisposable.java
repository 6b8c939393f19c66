package com.ixvevio.core.framework;

/**
 * An object that holds resources (bitmaps, buffers) which are let go in dispose().
 */
public interface IDisposable {

    void dispose();
}
