package com.ixvevio.core.model;

/**
 * A growable list of primitive values kept in one array (see ByteValues and its twins).
 */
public interface IValues<T> {

    int size();

    void clear();

    Class<T> getValuesType();
}
